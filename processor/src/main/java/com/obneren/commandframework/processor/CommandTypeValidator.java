/*
 * Validates one @Command class at compile time. The type must be a non-abstract class whose root
 * name is non-blank and free of whitespace, and its root aliases are then checked. Each method
 * carrying @Subcommand or @DefaultCommand must be public, non-abstract, non-static and non-native,
 * and must carry only one of the two markers. Subcommand paths and their aliases are normalized
 * and registered in one map per class, so any repeated path is reported. Surviving methods go to
 * the single CommandMethodValidator built in the constructor, and the handler and default counts
 * are checked after the loop.
 */
package com.obneren.commandframework.processor;

import com.obneren.commandframework.annotation.Command;
import com.obneren.commandframework.annotation.DefaultCommand;
import com.obneren.commandframework.annotation.Subcommand;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.ElementFilter;

/**
 * Validates one {@code @Command} class: it must be a concrete class with a non-blank root name and at least
 * one {@code @Subcommand}/{@code @DefaultCommand} handler, with no duplicate paths, a single default, and
 * clean command-class aliases. Each handler is then validated by {@link CommandMethodValidator}.
 */
final class CommandTypeValidator {

    private final Diagnostics diagnostics;
    /**
     * Built once in the constructor and reused for every method of every class this validator
     * checks.
     */
    private final CommandMethodValidator methodValidator;

    CommandTypeValidator(Diagnostics diagnostics, TypeOracle oracle) {
        this.diagnostics = diagnostics;
        this.methodValidator = new CommandMethodValidator(diagnostics, oracle);
    }

    /**
     * Each failing class-level check reports an error and returns. The methods of such a class are
     * not examined, and no "no command methods" error is added on top.
     */
    void validate(TypeElement commandType) {
        if (!isCommandableClass(commandType)) {
            return;
        }
        Command command = commandType.getAnnotation(Command.class);
        if (command == null) {
            return;
        }

        String rootName = command.value();
        // Blank covers empty and whitespace-only names; inner whitespace such as "my cmd" is
        // caught by the next check instead.
        if (rootName.isBlank()) {
            diagnostics.error(commandType, Messages.blankCommandName(commandType));
            return;
        }
        if (containsWhitespace(rootName)) {
            diagnostics.error(commandType, Messages.whitespaceCommandName(commandType, rootName));
            return;
        }

        // Alias problems are reported but do not stop method validation.
        validateRootAliases(commandType, rootName, command.aliases());

        // defaults counts @DefaultCommand handlers. validMethods counts handlers that passed the
        // public, modifier and single-marker checks, even if their path later proves blank or
        // duplicate. subcommandPaths maps each normalized path or alias to the first method that
        // claimed it.
        int defaults = 0;
        int validMethods = 0;
        Map<String, ExecutableElement> subcommandPaths = new HashMap<>();

        // Only members declared in this type are listed by getEnclosedElements, so inherited
        // handler methods are not scanned.
        for (ExecutableElement method : ElementFilter.methodsIn(commandType.getEnclosedElements())) {
            Subcommand subcommand = method.getAnnotation(Subcommand.class);
            DefaultCommand defaultCommand = method.getAnnotation(DefaultCommand.class);
            if (subcommand == null && defaultCommand == null) {
                continue;
            }
            if (!isPublicCommandMethod(method)) {
                diagnostics.error(method, Messages.nonPublicCommandMethod(method));
                continue;
            }
            if (!isConcreteInstanceMethod(method)) {
                diagnostics.error(method, Messages.invalidCommandMethod(method));
                continue;
            }
            // Checked after visibility and modifiers, so a private method carrying both markers
            // gets only the visibility error.
            if (subcommand != null && defaultCommand != null) {
                diagnostics.error(method, Messages.ambiguousMarkers(method));
                continue;
            }
            if (defaultCommand != null) {
                defaults++;
            }
            validMethods++;

            // A default handler uses the root name as its leaf and is never put in the path map,
            // so it cannot clash with a subcommand path.
            String leaf = subcommand != null ? subcommand.value() : rootName;
            if (leaf.isBlank()) {
                diagnostics.error(method, Messages.blankSubcommandName(method));
                continue;
            }

            // strip and split on whitespace runs, then rejoin with single spaces; "  admin
            // reload " becomes "admin reload", so differently spaced paths share one key.
            String normalizedPath = subcommand != null ? normalizeSubcommandPath(leaf) : leaf;
            if (subcommand != null) {
                // Aliases are compared with the last path word; for path "admin reload", the alias
                // "reload" is rejected.
                validateAliases(method, subcommand, lastSegment(normalizedPath));
                // A duplicate primary path skips the method's further validation.
                if (registerPath(method, normalizedPath, subcommandPaths, commandType)) {
                    continue;
                }
                // Blank or whitespace aliases were already reported by validateAliases and are not
                // registered. The first colliding alias ends the loop, leaving later aliases
                // unregistered, but the method still goes on to validation.
                for (String alias : subcommand.aliases()) {
                    if (alias.isBlank() || containsWhitespace(alias)) {
                        continue;
                    }
                    String normalizedAlias = normalizeSubcommandPath(alias);
                    if (registerPath(method, normalizedAlias, subcommandPaths, commandType)) {
                        break;
                    }
                }
            }
            // The last path word is passed, e.g. "reload" for "admin reload"; for a default
            // handler the root name passes through unchanged.
            methodValidator.validate(method, lastSegment(normalizedPath));
        }

        // Checked after the loop, so each method has reported its own errors first; a class whose
        // handlers all failed the marker checks also gets this error.
        if (validMethods == 0) {
            diagnostics.error(commandType, Messages.noCommandMethods(commandType));
        }
        if (defaults > 1) {
            diagnostics.error(commandType, Messages.multipleDefaultCommands(commandType));
        }
    }

    /**
     * Each alias gets at most one error, from the first failing rule in the order blank,
     * whitespace, equal to root name, duplicate. Only aliases reaching the last branch are added
     * to seen, so only well-formed repeats count as duplicates.
     */
    private void validateRootAliases(TypeElement commandType, String rootName, String[] aliases) {
        Set<String> seen = new HashSet<>();
        for (String alias : aliases) {
            if (alias.isBlank()) {
                diagnostics.error(commandType, Messages.invalidRootAlias(commandType, "it cannot be blank"));
            } else if (containsWhitespace(alias)) {
                diagnostics.error(commandType, Messages.invalidRootAlias(commandType,
                        "'" + alias + "' cannot contain whitespace"));
            } else if (alias.equals(rootName)) {
                diagnostics.error(commandType, Messages.invalidRootAlias(commandType,
                        "'" + alias + "' cannot equal the command name"));
            } else if (!seen.add(alias)) {
                diagnostics.error(commandType, Messages.invalidRootAlias(commandType,
                        "duplicate alias '" + alias + "'"));
            }
        }
    }

    /**
     * Returns true when the path was already taken. The first method keeps the path, and the error
     * is attached to the later method.
     */
    private boolean registerPath(ExecutableElement method, String path,
                                 Map<String, ExecutableElement> subcommandPaths, TypeElement commandType) {
        ExecutableElement previous = subcommandPaths.putIfAbsent(path, method);
        if (previous == null) {
            return false;
        }
        diagnostics.error(method, Messages.duplicateSubcommand(path, commandType));
        return true;
    }

    /**
     * Uses the same rule order as validateRootAliases but reports on the method. Repeats are found
     * only within this method's aliases; clashes with other methods come from registerPath.
     */
    private void validateAliases(ExecutableElement method, Subcommand subcommand, String leaf) {
        Set<String> seen = new HashSet<>();
        for (String alias : subcommand.aliases()) {
            if (alias.isBlank()) {
                diagnostics.error(method, Messages.invalidSubcommandAlias(method, "it cannot be blank"));
            } else if (containsWhitespace(alias)) {
                diagnostics.error(method, Messages.invalidSubcommandAlias(method,
                        "'" + alias + "' cannot contain whitespace"));
            } else if (alias.equals(leaf)) {
                diagnostics.error(method, Messages.invalidSubcommandAlias(method,
                        "'" + alias + "' cannot equal the subcommand name"));
            } else if (!seen.add(alias)) {
                diagnostics.error(method, Messages.invalidSubcommandAlias(method,
                        "duplicate alias '" + alias + "'"));
            }
        }
    }

    /** Returns true only for a concrete {@code class} that may carry {@code @Command}. */
    private boolean isCommandableClass(TypeElement commandType) {
        ElementKind kind = commandType.getKind();
        if (kind == ElementKind.CLASS) {
            if (commandType.getModifiers().contains(Modifier.ABSTRACT)) {
                diagnostics.error(commandType, Messages.abstractCommandClass(commandType));
                return false;
            }
            return true;
        }
        // Interfaces, enums, records and annotation types all land here, with their kind named in
        // the error.
        diagnostics.error(commandType, Messages.invalidCommandType(commandType, kind));
        return false;
    }

    private static boolean isPublicCommandMethod(ExecutableElement method) {
        Set<Modifier> mods = method.getModifiers();
        return mods.contains(Modifier.PUBLIC);
    }

    /**
     * Together with isPublicCommandMethod this admits only public instance methods with a body.
     */
    private static boolean isConcreteInstanceMethod(ExecutableElement method) {
        Set<Modifier> mods = method.getModifiers();
        return !mods.contains(Modifier.ABSTRACT)
                && !mods.contains(Modifier.STATIC)
                && !mods.contains(Modifier.NATIVE);
    }

    private static boolean containsWhitespace(String value) {
        // Tests whole code points with Character.isWhitespace, so a supplementary character is
        // never split into halves.
        return value.codePoints().anyMatch(Character::isWhitespace);
    }

    private static String normalizeSubcommandPath(String path) {
        // Callers pass only non-blank strings, so after strip the split yields no empty leading
        // element; "\\s+" matches ASCII whitespace only.
        return String.join(" ", Arrays.stream(path.strip().split("\\s+")).toList());
    }

    private static String lastSegment(String path) {
        // Expects a normalized path with single spaces: "a b c" gives "c", and "root" gives
        // "root".
        int lastSpace = path.lastIndexOf(' ');
        return lastSpace < 0 ? path : path.substring(lastSpace + 1);
    }
}

/*
 * Turns @Command classes into a flat list of ScannedCommand records, one for each method marked
 * @Subcommand or @DefaultCommand. For each class it reads the root label once and then visits the
 * declared methods. For each marked method it validates modifiers, markers, path and aliases, then
 * asks ParameterScanner and CommandMetadataReader for the parameters and metadata. A
 * @DefaultCommand method gets the bare root path. A @Subcommand path is the root followed by the
 * whitespace-split segments of its value. Any invalid declaration throws and ends the whole scan.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.annotation.Command;
import com.obneren.commandframework.annotation.DefaultCommand;
import com.obneren.commandframework.annotation.Subcommand;
import com.obneren.commandframework.domain.model.CommandLabel;
import com.obneren.commandframework.domain.model.CommandPath;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Reads {@code @Command} / {@code @Subcommand} / {@code @DefaultCommand} annotated classes, with their parameter
 * and metadata annotations, into plain {@link ScannedCommand} metadata.
 *
 * <p>The scanner only reads and validates; it invokes no command method. A method marked {@code @Subcommand} or
 * {@code @DefaultCommand} is an executable command; a method carrying neither marker (a helper or lifecycle hook)
 * is skipped, so a scanned class may declare such members freely around its commands.
 *
 * <p>A {@code @Subcommand("stats top")} method claims a multi-segment path beneath its class's root.
 *
 * @see com.obneren.commandframework.scan.CommandDiscovery
 */
public final class CommandScanner {

    /**
     * Both helpers are created once and reused for every method; the scanner holds no other state.
     */
    private final ParameterScanner parameterScanner = new ParameterScanner();
    private final CommandMetadataReader metadataReader = new CommandMetadataReader();

    /**
     * Reads plain metadata for the given command classes, in order.
     *
     * @param commandClasses the {@code @Command} annotated classes
     * @return the scanned commands, in class order
     */
    public List<ScannedCommand> scan(List<Class<?>> commandClasses) {
        Objects.requireNonNull(commandClasses, "Command classes list cannot be null");
        List<ScannedCommand> scanned = new ArrayList<>();
        for (Class<?> commandClass : commandClasses) {
            scanClass(commandClass, scanned);
        }
        // Results follow the order of the class list. Within a class they follow
        // getDeclaredMethods, whose order the JDK does not specify.
        return List.copyOf(scanned);
    }

    private void scanClass(Class<?> commandClass, List<ScannedCommand> collected) {
        Command commandAnnotation = commandClass.getAnnotation(Command.class);
        // A class without @Command is skipped silently, so the input list may contain unrelated
        // classes.
        if (commandAnnotation == null) {
            return;
        }
        CommandLabel label = readLabel(commandAnnotation);
        String rootName = commandAnnotation.value();
        // getDeclaredMethods returns only methods declared on this class, so marked methods
        // inherited from a superclass are not scanned.
        for (Method method : commandClass.getDeclaredMethods()) {
            scanMethod(commandClass, label, rootName, method, collected);
        }
    }

    private void scanMethod(Class<?> commandClass, CommandLabel label, String rootName,
                            Method method, List<ScannedCommand> collected) {
        Subcommand subcommand = method.getAnnotation(Subcommand.class);
        DefaultCommand defaultCommand = method.getAnnotation(DefaultCommand.class);
        // Unmarked methods are skipped before any validation, so helpers may be private or static.
        if (subcommand == null && defaultCommand == null) {
            return;
        }
        // Modifiers are checked before markers, so a private method that carries both markers
        // reports the modifier problem.
        rejectNonCommandableMethod(method);
        rejectAmbiguousMarkers(method, subcommand, defaultCommand);
        CommandPath path = pathFor(method, rootName, subcommand);
        List<String> aliases = subcommandAliasesOf(method, subcommand, path);
        collected.add(readSubcommand(commandClass, label, path, aliases, method));
    }

    /** Validates a {@code @Subcommand}'s aliases against its own name and each other, returning them. */
    private List<String> subcommandAliasesOf(Method method, @Nullable Subcommand subcommand, CommandPath path) {
        if (subcommand == null) {
            // A @DefaultCommand has no alias source and always gets an empty list.
            return List.of();
        }
        List<String> aliases = List.of(subcommand.aliases());
        // Aliases are compared with the path's leaf, not with the full multi-segment path.
        rejectInvalidAliases(method, aliases, path.leaf());
        return aliases;
    }

    /** Rejects an alias that is blank, whitespace-bearing, equal to the subcommand's own name, or repeated. */
    private void rejectInvalidAliases(Method method, List<String> aliases, String leaf) {
        // Rules are applied per alias in order, so the first one that fails is reported. A
        // repeated alias is caught on its second occurrence.
        Set<String> seen = new HashSet<>();
        for (String alias : aliases) {
            if (alias.isBlank()) {
                throw aliasFailure(method, "an alias cannot be blank");
            }
            // Checked by code point, so whitespace characters outside the basic plane are caught
            // too.
            if (alias.codePoints().anyMatch(Character::isWhitespace)) {
                throw aliasFailure(method, "alias '" + alias + "' cannot contain whitespace");
            }
            if (alias.equals(leaf)) {
                throw aliasFailure(method, "alias '" + alias + "' cannot equal the subcommand name");
            }
            if (!seen.add(alias)) {
                throw aliasFailure(method, "duplicate alias '" + alias + "'");
            }
        }
    }

    private IllegalStateException aliasFailure(Method method, String detail) {
        return new IllegalStateException(
                String.format("Invalid @Subcommand alias on %s#%s: %s.",
                        method.getDeclaringClass().getName(), method.getName(), detail));
    }

    /**
     * Rejects a {@code @Subcommand}/{@code @DefaultCommand} method that is not a public, concrete instance method,
     * so a package-private, {@code private}, {@code static}, or {@code abstract} method fails here with a clear
     * diagnostic.
     */
    private static void rejectNonCommandableMethod(Method method) {
        int modifiers = method.getModifiers();
        // Checks stop at the first failing modifier, so a private static method is reported as not
        // public.
        if (!Modifier.isPublic(modifiers)) {
            throw new IllegalStateException(
                    String.format("%s#%s is annotated as a command but is not public; command methods must be public instance methods.",
                            method.getDeclaringClass().getName(), method.getName()));
        }
        if (Modifier.isStatic(modifiers)) {
            throw new IllegalStateException(
                    String.format("%s#%s is annotated as a command but is static; command methods must be instance methods.",
                            method.getDeclaringClass().getName(), method.getName()));
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new IllegalStateException(
                    String.format("%s#%s is annotated as a command but is abstract; command methods must be concrete.",
                            method.getDeclaringClass().getName(), method.getName()));
        }
    }

    private void rejectAmbiguousMarkers(Method method, @Nullable Subcommand subcommand,
                                        @Nullable DefaultCommand defaultCommand) {
        if (subcommand != null && defaultCommand != null) {
            String message = String.format("%s#%s cannot be both @Subcommand and @DefaultCommand.",
                    method.getDeclaringClass().getName(), method.getName());
            throw new IllegalStateException(message);
        }
    }

    private CommandPath pathFor(Method method, String rootName, @Nullable Subcommand subcommand) {
        if (subcommand == null) {
            return CommandPath.of(rootName);
        }
        // A blank value is rejected here, so only @DefaultCommand produces the bare root path.
        if (subcommand.value().isBlank()) {
            String message = String.format("@Subcommand on %s#%s must declare a non-blank path.",
                    method.getDeclaringClass().getName(), method.getName());
            throw new IllegalStateException(message);
        }
        List<String> segments = new ArrayList<>();
        segments.add(rootName);
        // Example: root "team" with @Subcommand("  stats   top ") gives [team, stats, top].
        segments.addAll(pathSegments(subcommand.value()));
        return new CommandPath(segments);
    }

    private List<String> pathSegments(String path) {
        // strip runs before split, so leading whitespace does not yield an empty first segment.
        return Arrays.stream(path.strip().split("\\s+")).toList();
    }

    private CommandLabel readLabel(Command annotation) {
        // The root aliases from @Command go into one label that every command of the class shares.
        return CommandLabel.of(annotation.value(), annotation.aliases());
    }

    private ScannedCommand readSubcommand(Class<?> commandClass, CommandLabel label,
                                          CommandPath path, List<String> aliases, Method method) {
        // Parameters are read before metadata, so a parameter error is thrown even when the
        // metadata is also invalid.
        List<ScannedParameter> parameters = parameterScanner.readAll(method);
        CommandMetadata metadata = metadataReader.read(commandClass, method);
        return new ScannedCommand(commandClass, label, path, aliases, method, parameters,
                metadata.permission(), metadata.cooldown(), metadata.confirmation(),
                metadata.description(), metadata.conditions(), metadata.playerOnly(), metadata.async());
    }
}

/*
 * Turns each handler parameter into a ParameterModel holding its slot kind, resolved name, greedy
 * and selfIfMissing bits, and the type that drives parsing, reporting problems through
 * Diagnostics. The Suggest check and the annotation-conflict check run first for every parameter.
 * Then Flag wins over RawArgs, which wins over positional classification, and every path returns a
 * model even after an error so processing can go on. TypeOracle answers all type questions, and
 * playerOnly decides whether an unannotated self-injectable parameter becomes an injected SELF
 * slot or a parsed argument.
 */
package com.obneren.commandframework.processor;

import com.obneren.commandframework.annotation.Argument;
import com.obneren.commandframework.annotation.ArgumentAliases;
import com.obneren.commandframework.annotation.Context;
import com.obneren.commandframework.annotation.Flag;
import com.obneren.commandframework.annotation.Length;
import com.obneren.commandframework.annotation.OptionalArg;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.RawArgs;
import com.obneren.commandframework.annotation.Regex;
import com.obneren.commandframework.annotation.SelfIfMissing;
import com.obneren.commandframework.annotation.Suggest;
import com.obneren.commandframework.annotation.TargetPermission;

import java.util.HashSet;
import java.util.Locale;

import javax.lang.model.element.VariableElement;
import javax.lang.model.type.MirroredTypeException;
import javax.lang.model.type.TypeMirror;

/** Turns one handler {@code VariableElement} into a {@link ParameterModel}, validating as it goes. */
final class ParameterClassifier {

    private final Diagnostics diagnostics;
    private final TypeOracle oracle;
    /**
     * When false, no parameter is ever classified as SELF.
     */
    private final boolean playerOnly;

    ParameterClassifier(Diagnostics diagnostics, TypeOracle oracle, boolean playerOnly) {
        this.diagnostics = diagnostics;
        this.oracle = oracle;
        this.playerOnly = playerOnly;
    }

    ParameterModel classify(VariableElement parameter) {
        checkSuggest(parameter);
        checkConflicts(parameter);
        Flag flag = parameter.getAnnotation(Flag.class);
        if (flag != null) {
            return classifyFlag(parameter, flag);
        }
        if (parameter.getAnnotation(RawArgs.class) != null) {
            return classifyRawArgs(parameter);
        }
        return classifyPositional(parameter);
    }

    private ParameterModel classifyRawArgs(VariableElement parameter) {
        TypeMirror type = parameter.asType();
        if (!oracle.isRawArgsType(type)) {
            diagnostics.error(parameter, Messages.rawArgsUnsupportedType(parameter, type));
        }
        // Raw args are never marked greedy or selfIfMissing here; SequenceWalk treats the RAW_ARGS
        // kind as greedy on its own.
        return new ParameterModel(parameter, SlotKind.RAW_ARGS, resolveName(parameter), false, false, type);
    }

    /**
     * Only the first matching rule reports, so one parameter gets at most one conflict error. For
     * example, Flag together with Context trips the first rule and the later rules are not
     * evaluated.
     */
    private void checkConflicts(VariableElement parameter) {
        boolean flag = parameter.getAnnotation(Flag.class) != null;
        boolean argument = parameter.getAnnotation(Argument.class) != null;
        boolean optionalArg = parameter.getAnnotation(OptionalArg.class) != null;
        boolean context = parameter.getAnnotation(Context.class) != null;
        boolean selfIfMissing = parameter.getAnnotation(SelfIfMissing.class) != null;
        boolean targetPermission = parameter.getAnnotation(TargetPermission.class) != null;
        boolean argumentAliases = parameter.getAnnotation(ArgumentAliases.class) != null;
        boolean rawArgs = parameter.getAnnotation(RawArgs.class) != null;
        boolean constraint = hasArgumentConstraint(parameter);
        // The Flag rule does not include the Range, Regex or Length constraints, whereas the
        // Context and RawArgs rules do.
        if (flag && (argument || optionalArg || context || selfIfMissing || targetPermission || argumentAliases || rawArgs)) {
            diagnostics.error(parameter, Messages.conflictingAnnotations(parameter));
        } else if (context && (argument || optionalArg || selfIfMissing || targetPermission || argumentAliases || constraint)) {
            diagnostics.error(parameter, Messages.conflictingAnnotations(parameter));
        } else if (rawArgs && (argument || optionalArg || context || selfIfMissing || targetPermission || argumentAliases || constraint)) {
            diagnostics.error(parameter, Messages.conflictingAnnotations(parameter));
        }
    }

    private static boolean hasArgumentConstraint(VariableElement parameter) {
        return parameter.getAnnotation(Range.class) != null
                || parameter.getAnnotation(Regex.class) != null
                || parameter.getAnnotation(Length.class) != null;
    }

    /**
     * A boolean type makes a switch flag whose effective type is the boolean itself, and an
     * Optional makes a valued flag whose effective type is the Optional's element.
     */
    private ParameterModel classifyFlag(VariableElement parameter, Flag flag) {
        String name = resolveFlagName(parameter, flag);
        TypeMirror type = parameter.asType();
        boolean switchFlag = oracle.isBoolean(type);
        if (!switchFlag && !oracle.isOptional(type)) {
            diagnostics.error(parameter, Messages.flagBadForm(name));
            // On a bad form the model keeps the FLAG kind but has no effective type.
            return new ParameterModel(parameter, SlotKind.FLAG, name, false, false, null);
        }
        TypeMirror valueType = switchFlag ? type : oracle.optionalElement(parameter, diagnostics);
        return new ParameterModel(parameter, SlotKind.FLAG, name, false, false, valueType);
    }

    /**
     * OptionalArg misuse is reported before any classification, so it is caught even on parameters
     * that end up injected.
     */
    private ParameterModel classifyPositional(VariableElement parameter) {
        rejectOptionalArgMisuse(parameter);
        TypeMirror type = parameter.asType();
        // Actor, scheduler and service-container types are matched before the Context annotation,
        // so one of these types annotated with Context still gets its type-based kind.
        if (oracle.isActor(type)) {
            return injected(parameter, SlotKind.ACTOR);
        }
        if (oracle.isScheduler(type)) {
            return injected(parameter, SlotKind.SCHEDULER);
        }
        if (oracle.isServiceContainer(type)) {
            return injected(parameter, SlotKind.SERVICE_CONTAINER);
        }
        if (parameter.getAnnotation(Context.class) != null) {
            return injected(parameter, SlotKind.CONTEXT);
        }
        if (injectsSelf(parameter, type)) {
            return injected(parameter, SlotKind.SELF);
        }
        return positionalArgument(parameter, type);
    }

    /**
     * Any of the argument-style annotations turns self injection off. For example, a
     * self-injectable type annotated with Argument on a player-only command becomes a parsed
     * argument instead of SELF.
     */
    private boolean injectsSelf(VariableElement parameter, TypeMirror type) {
        return playerOnly
                && oracle.isSelfInjectable(type)
                && parameter.getAnnotation(Argument.class) == null
                && parameter.getAnnotation(SelfIfMissing.class) == null
                && parameter.getAnnotation(TargetPermission.class) == null
                && parameter.getAnnotation(ArgumentAliases.class) == null;
    }

    private ParameterModel positionalArgument(VariableElement parameter, TypeMirror type) {
        String name = resolveName(parameter);
        // A List is classified before the Optional test and takes its element type. It is always
        // built with greedy and selfIfMissing false, even when Argument greedy or SelfIfMissing is
        // present.
        if (oracle.isList(type)) {
            if (parameter.getAnnotation(SelfIfMissing.class) != null) {
                diagnostics.error(parameter, Messages.selfIfMissingOnList(parameter));
            }
            TypeMirror element = oracle.listElement(parameter, diagnostics);
            validateTargetAnnotations(parameter);
            validateArgumentAliases(parameter);
            return new ParameterModel(parameter, SlotKind.LIST, name, false, false, element);
        }
        boolean optional = oracle.isOptional(type);
        TypeMirror valueType = optional ? oracle.optionalElement(parameter, diagnostics) : type;
        SlotKind kind = optional ? SlotKind.OPTIONAL_ARG : SlotKind.REQUIRED_ARG;
        boolean selfIfMissing = parameter.getAnnotation(SelfIfMissing.class) != null;
        // The declared parameter type is tested here, not the unwrapped value type.
        if (selfIfMissing && !oracle.isSelfInjectable(type)) {
            diagnostics.error(parameter, Messages.selfIfMissingBadType(parameter, type));
        }
        validateTargetAnnotations(parameter);
        validateArgumentAliases(parameter);
        // The greedy bit comes only from Argument, and the kind is OPTIONAL_ARG exactly when the
        // declared type is an Optional.
        return new ParameterModel(parameter, kind, name, resolveGreedy(parameter), selfIfMissing, valueType);
    }

    private ParameterModel injected(VariableElement parameter, SlotKind kind) {
        return new ParameterModel(parameter, kind, resolveName(parameter), false, false, null);
    }

    private void validateTargetAnnotations(VariableElement parameter) {
        var permission = parameter.getAnnotation(TargetPermission.class);
        if (permission != null && permission.value().isBlank()) {
            diagnostics.error(parameter, Messages.blankTargetPermission(parameter));
        }
    }

    /**
     * Each entry is alias and canonical split at the first equals sign or colon, with both sides
     * stripped. For example, "Bob=robert" gives alias "Bob" and canonical "robert", while "=x",
     * "x=" and an entry with no separator are rejected.
     */
    private void validateArgumentAliases(VariableElement parameter) {
        var aliases = parameter.getAnnotation(ArgumentAliases.class);
        if (aliases == null) {
            return;
        }
        var seen = new HashSet<String>();
        for (String entry : aliases.value()) {
            int separator = separatorIndex(entry);
            if (separator <= 0 || separator == entry.length() - 1) {
                diagnostics.error(parameter, Messages.badArgumentAlias(parameter, entry));
                continue;
            }
            String alias = entry.substring(0, separator).strip();
            String canonical = entry.substring(separator + 1).strip();
            // An entry such as " =x" passes the index check at separator 1 but strips to a blank
            // alias, so it is rejected here.
            if (alias.isBlank() || canonical.isBlank()) {
                diagnostics.error(parameter, Messages.badArgumentAlias(parameter, entry));
            } else if (!seen.add(alias.toLowerCase(Locale.ROOT))) {
                diagnostics.error(parameter, Messages.duplicateArgumentAlias(parameter, alias));
            }
        }
    }

    /**
     * Returns -1 when neither character occurs. Otherwise it returns the earlier one, so "a:b=c"
     * splits at the colon into "a" and "b=c".
     */
    private int separatorIndex(String entry) {
        int equals = entry.indexOf('=');
        int colon = entry.indexOf(':');
        if (equals < 0) {
            return colon;
        }
        if (colon < 0) {
            return equals;
        }
        return Math.min(equals, colon);
    }

    /**
     * OptionalArg is accepted only on a parameter whose declared type is an Optional.
     */
    private void rejectOptionalArgMisuse(VariableElement parameter) {
        if (parameter.getAnnotation(OptionalArg.class) == null) {
            return;
        }
        if (oracle.isOptional(parameter.asType())) {
            return;
        }
        diagnostics.error(parameter, Messages.optionalArgMisuse(parameter));
    }

    private void checkSuggest(VariableElement parameter) {
        Suggest suggest = parameter.getAnnotation(Suggest.class);
        if (suggest == null) {
            return;
        }
        TypeMirror source = suggestionSourceType(suggest);
        if (!oracle.isSuggestionSource(source)) {
            diagnostics.error(parameter, Messages.badSuggest(parameter, source));
        }
    }

    /**
     * During annotation processing, reading a Class-valued annotation member throws
     * MirroredTypeException, which carries the referenced type as a TypeMirror. That exception is
     * the only way this method returns.
     */
    private TypeMirror suggestionSourceType(Suggest suggest) {
        try {
            suggest.value();
            throw new AssertionError("Reading an annotation Class value must raise MirroredTypeException");
        } catch (MirroredTypeException mirrored) {
            return mirrored.getTypeMirror();
        }
    }

    /**
     * A blank flag name is reported and the parameter's simple name is used so the model still has
     * a name.
     */
    private String resolveFlagName(VariableElement parameter, Flag flag) {
        if (flag.value().isBlank()) {
            diagnostics.error(parameter, Messages.flagBlankName(parameter));
            return parameter.getSimpleName().toString();
        }
        return flag.value();
    }

    /**
     * A blank Argument value counts as absent and falls back to the parameter's simple name.
     */
    private String resolveName(VariableElement parameter) {
        Argument argument = parameter.getAnnotation(Argument.class);
        if (argument != null && !argument.value().isBlank()) {
            return argument.value();
        }
        return parameter.getSimpleName().toString();
    }

    private boolean resolveGreedy(VariableElement parameter) {
        Argument argument = parameter.getAnnotation(Argument.class);
        return argument != null && argument.greedy();
    }
}

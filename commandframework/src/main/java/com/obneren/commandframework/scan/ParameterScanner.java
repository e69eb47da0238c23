/*
 * Converts a command method's reflected parameters into ScannedParameter records, one per
 * parameter in signature order. Each parameter is routed by precedence: a @Flag annotation wins
 * first, then @RawArgs, then the declared type selects a List, an Optional or a plain positional
 * reading. Every branch first rejects annotation combinations that do not fit its shape, then
 * reads values through the shared ParameterAttributeReader and passes them to the
 * fifteen-component record constructor, filling components that do not apply with empty or false.
 * Any invalid declaration aborts the scan with IllegalStateException.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.annotation.Argument;
import com.obneren.commandframework.annotation.Context;
import com.obneren.commandframework.annotation.Flag;
import com.obneren.commandframework.annotation.Length;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.RawArgs;
import com.obneren.commandframework.annotation.Regex;
import com.obneren.commandframework.annotation.SelfIfMissing;
import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.TextConstraint;
import com.obneren.commandframework.cache.SuggestionSource;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads the parameters of a single command method into {@link ScannedParameter} descriptors,
 * exposing only {@link #readAll(Method)} and delegating most per-annotation reads to
 * {@link ParameterAttributeReader}.
 */
final class ParameterScanner {

    /**
     * Holds no state, so one instance serves every parameter this scanner reads.
     */
    private final ParameterAttributeReader attributes = new ParameterAttributeReader();

    /**
     * Reads every parameter of the given method, including any {@code @Context} parameters, so the
     * order matches the handler's signature exactly.
     *
     * @param method the command method to inspect
     * @return the scanned parameters in declaration order (non-null, possibly empty)
     */
    List<ScannedParameter> readAll(Method method) {
        List<ScannedParameter> parameters = new ArrayList<>();
        // getParameters yields parameters in declaration order and they are appended in that
        // order, so entry i describes argument i of the handler.
        for (Parameter parameter : method.getParameters()) {
            parameters.add(readParameter(parameter));
        }
        return parameters;
    }

    /** Reads one parameter, dispatching on whether it is a {@code @Flag}, a {@code @RawArgs}, or a positional argument. */
    private ScannedParameter readParameter(Parameter parameter) {
        // readFlag validates the annotation before dispatch, so a malformed @Flag throws first,
        // and a parameter carrying both @Flag and @RawArgs is read as a flag.
        Optional<FlagInfo> flag = readFlag(parameter);
        if (flag.isPresent()) {
            // Flags may still carry @Suggest, @Range, @Regex and @Length; only the target-oriented
            // annotations are refused, and this happens before the flag's value type is read.
            rejectTargetAnnotationsOnFlag(parameter);
            return readFlagParameter(parameter, flag.get());
        }
        // @RawArgs is tested before the declared type, so a List<String> raw-args parameter never
        // reaches the variadic List branch.
        if (parameter.getAnnotation(RawArgs.class) != null) {
            return readRawArgsParameter(parameter);
        }
        return readPositionalParameter(parameter);
    }

    /** Reads a single {@code @RawArgs} parameter: the entire raw, unparsed argument line. */
    private ScannedParameter readRawArgsParameter(Parameter parameter) {
        // The @Context check runs first, so a parameter marked both ways gets the contradiction
        // message rather than a type error.
        rejectContextOn(parameter, "@RawArgs");
        Class<?> declaredType = parameter.getType();
        // For List<String> the stored type is List.class itself, not the element class as for a
        // variadic List.
        Class<?> rawType = rawArgsType(parameter, declaredType);

        String name = attributes.resolveName(parameter);
        // Runs after the name is resolved; a blank @TargetPermission or a malformed alias entry
        // throws the reader's own message before this combined check can.
        rejectArgumentAnnotationsOnRawArgs(parameter);
        // Only the last component, rawArgs, is true; explicitArgument stays false even when
        // @Argument supplied the name.
        return new ScannedParameter(name, rawType, false, false, Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), false, false, false, Optional.empty(), Map.of(), false, true);
    }

    /** Validates the {@code @RawArgs} parameter type, returning it; rejects anything but a raw text shape. */
    private Class<?> rawArgsType(Parameter parameter, Class<?> declaredType) {
        if (declaredType == String.class || declaredType == String[].class) {
            return declaredType;
        }
        // listElementType throws its List message for element types outside String, the numbers,
        // boolean and enums, e.g. List<UUID>; List<Integer> passes it and then fails the String
        // comparison, reaching the raw-args message below.
        if (declaredType == List.class && listElementType(parameter) == String.class) {
            return List.class;
        }
        throw new IllegalStateException(String.format(
                "@RawArgs parameter '%s' must be String, String[] or List<String>, but was %s.",
                parameter.getName(), declaredType.getTypeName()));
    }

    /** Reads a positional (non-flag) parameter: a single value or a variadic List. */
    private ScannedParameter readPositionalParameter(Parameter parameter) {
        Class<?> declaredType = parameter.getType();
        // The erased class is compared, so every List<T> lands here while Optional and other types
        // fall through.
        if (declaredType == List.class) {
            rejectContextOn(parameter, "a List");
            rejectSelfIfMissingOnList(parameter);
            return readListParameter(parameter);
        }

        // An Optional is unwrapped to its element class, so Optional<Integer> yields type Integer
        // with optional true.
        boolean optional = declaredType == Optional.class;
        attributes.rejectOptionalAnnotationMisuse(parameter, optional);
        Class<?> type = optional ? attributes.optionalElementType(parameter) : declaredType;

        String name = attributes.resolveName(parameter);
        boolean greedy = attributes.resolveGreedy(parameter);
        Optional<Class<? extends SuggestionSource>> suggestionSource = attributes.resolveSuggestion(parameter);
        Optional<ArgumentBounds> bounds = attributes.resolveBounds(parameter);
        Optional<TextConstraint> constraint = resolveConstraint(parameter);
        boolean context = parameter.getAnnotation(Context.class) != null;
        boolean selfIfMissing = parameter.getAnnotation(SelfIfMissing.class) != null;
        // These reader calls run for @Context parameters too, so a blank @TargetPermission on one
        // throws the reader's message before the @Context rejection below.
        Optional<String> targetPermission = attributes.resolveTargetPermission(parameter);
        Map<String, String> aliases = attributes.resolveAliases(parameter);
        boolean explicitArgument = parameter.getAnnotation(Argument.class) != null;
        // Only @Context parameters get this combined rejection; @Argument, @Suggest and greediness
        // remain allowed on them.
        if (context) {
            rejectArgumentAnnotationsOnContext(parameter, selfIfMissing, targetPermission.isPresent(),
                    !aliases.isEmpty());
        }
        // The flag slot is empty and list and rawArgs are false; explicitArgument records whether
        // @Argument was present at all, even with a blank name.
        return new ScannedParameter(name, type, greedy, optional, suggestionSource, bounds, Optional.empty(),
                constraint, context, false, selfIfMissing, targetPermission, aliases, explicitArgument, false);
    }

    /** Reads a variadic {@code List<T>} parameter (e.g. {@code List<String>}) as a variadic segment. */
    private ScannedParameter readListParameter(Parameter parameter) {
        Class<?> elementType = listElementType(parameter);
        String name = attributes.resolveName(parameter);
        // type holds the element class T with list true; greedy, optional, suggestion, bounds and
        // constraint are not read for a List.
        return new ScannedParameter(name, elementType, false, false, Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), false, true, false,
                attributes.resolveTargetPermission(parameter), attributes.resolveAliases(parameter),
                parameter.getAnnotation(Argument.class) != null, false);
    }

    /** Extracts and validates the element type {@code T} of a {@code List<T>} parameter. */
    private Class<?> listElementType(Parameter parameter) {
        // A raw List without a type argument is not a ParameterizedType and so throws below.
        if (parameter.getParameterizedType() instanceof ParameterizedType parameterized) {
            return supportedElement(parameter, parameterized.getActualTypeArguments()[0]);
        }
        throw new IllegalStateException("List parameter '" + parameter.getName() + "' must declare a concrete element type.");
    }

    /** Validates a {@code List<T>} element type is one the converters can parse, returning it. */
    private Class<?> supportedElement(Parameter parameter, Type element) {
        // The pattern binding must succeed before isSupportedElement can use type; a wildcard or
        // nested generic fails the first test.
        if (!(element instanceof Class<?> type) || !isSupportedElement(type)) {
            throw new IllegalStateException(String.format(
                    "List parameter '%s' has unsupported element type %s (use String, a number, boolean, or an enum).",
                    parameter.getName(), element.getTypeName()));
        }
        return type;
    }

    /** Whether a {@code List<T>} element type is something the built-in converters can parse. */
    private boolean isSupportedElement(Class<?> type) {
        // Only wrapper classes appear because generic type arguments cannot be primitives.
        return type == String.class || type == Integer.class || type == Long.class
                || type == Double.class || type == Boolean.class || type.isEnum();
    }

    /** Resolves {@code @Regex}/{@code @Length} on a parameter into a {@link TextConstraint}, if any are declared. */
    private Optional<TextConstraint> resolveConstraint(Parameter parameter) {
        Regex regex = parameter.getAnnotation(Regex.class);
        Length length = parameter.getAnnotation(Length.class);
        // With neither annotation no constraint is attached at all, rather than one spanning 0 to
        // Integer.MAX_VALUE.
        if (regex == null && length == null) {
            return Optional.empty();
        }
        Optional<Pattern> pattern = regex == null ? Optional.empty() : Optional.of(compilePattern(parameter, regex));
        // A missing @Length means no length limit: @Regex alone gives (pattern, 0,
        // Integer.MAX_VALUE) and @Length alone gives (empty, min, max).
        int minLength = length == null ? 0 : length.min();
        int maxLength = length == null ? Integer.MAX_VALUE : length.max();
        return Optional.of(new TextConstraint(pattern, minLength, maxLength));
    }

    /** Compiles an {@code @Regex} pattern, failing fast with a clear message on an invalid expression. */
    private Pattern compilePattern(Parameter parameter, Regex regex) {
        try {
            return Pattern.compile(regex.value());
        } catch (PatternSyntaxException invalid) {
            // The PatternSyntaxException is kept as the cause, and its message, which names the
            // pattern and error position, goes into the text.
            throw new IllegalStateException(String.format(
                    "Invalid @Regex on parameter '%s': %s", parameter.getName(), invalid.getMessage()), invalid);
        }
    }

    /** Reads a {@code @Flag} parameter: a {@code boolean} switch or an {@code Optional<T>} valued flag. */
    private ScannedParameter readFlagParameter(Parameter parameter, FlagInfo flag) {
        Optional<Class<? extends SuggestionSource>> suggestionSource = attributes.resolveSuggestion(parameter);
        String name = flag.name();
        Optional<FlagInfo> flagOptional = Optional.of(flag);
        Optional<ArgumentBounds> bounds = attributes.resolveBounds(parameter);
        Optional<TextConstraint> constraint = resolveConstraint(parameter);
        // For a switch the declared boolean.class or Boolean.class is stored directly, and the
        // bounds and constraint resolved above are dropped.
        if (flag.switchFlag()) {
            Class<?> declaredType = parameter.getType();
            return new ScannedParameter(name, declaredType, false, false, suggestionSource, Optional.empty(),
                    flagOptional, Optional.empty(), false, false, false, Optional.empty(), Map.of(), false, false);
        }
        // readFlag has already confirmed the declared type is Optional, so only its element class
        // remains to extract; Optional<Integer> stores Integer while optional stays false, the
        // flag component marking it instead.
        Class<?> valueType = attributes.optionalElementType(parameter);
        return new ScannedParameter(name, valueType, false, false, suggestionSource, bounds, flagOptional, constraint,
                false, false, false, Optional.empty(), Map.of(), false, false);
    }

    /** Rejects {@code @SelfIfMissing}, {@code @TargetPermission} or {@code @ArgumentAliases} on a {@code @Flag} parameter. */
    private void rejectTargetAnnotationsOnFlag(Parameter parameter) {
        boolean selfIfMissing = parameter.getAnnotation(SelfIfMissing.class) != null;
        boolean targetPermission = attributes.resolveTargetPermission(parameter).isPresent();
        // Aliases count only if they parse to at least one entry; a malformed entry throws the
        // reader's own error before this one.
        boolean aliases = !attributes.resolveAliases(parameter).isEmpty();
        if (selfIfMissing || targetPermission || aliases) {
            throw new IllegalStateException(String.format(
                    "Flag parameter '%s' cannot declare @SelfIfMissing, @TargetPermission or @ArgumentAliases.",
                    parameter.getName()));
        }
    }

    /** Rejects argument-shaping annotations on a {@code @Context} parameter. */
    private void rejectArgumentAnnotationsOnContext(Parameter parameter, boolean selfIfMissing,
            boolean targetPermission, boolean aliases) {
        boolean range = parameter.getAnnotation(Range.class) != null;
        boolean regex = parameter.getAnnotation(Regex.class) != null;
        boolean length = parameter.getAnnotation(Length.class) != null;
        // selfIfMissing, targetPermission and aliases arrive precomputed from the caller; the
        // other three are checked directly here.
        if (range || regex || length || selfIfMissing || targetPermission || aliases) {
            throw new IllegalStateException(String.format(
                    "@Context parameter '%s' cannot declare argument annotations such as @Range, @Regex, @Length, @SelfIfMissing, @TargetPermission or @ArgumentAliases.",
                    parameter.getName()));
        }
    }

    /** Rejects a contradictory {@code @Context} on a parameter that is already a {@code @RawArgs} or a {@code List}. */
    private void rejectContextOn(Parameter parameter, String slot) {
        // slot is inserted into the message, so "a List" yields "cannot also be a List".
        if (parameter.getAnnotation(Context.class) != null) {
            throw new IllegalStateException(String.format(
                    "@Context parameter '%s' cannot also be %s; @Context is only valid on a positional parameter.",
                    parameter.getName(), slot));
        }
    }

    /** Rejects argument-shaping annotations on a {@code @RawArgs} parameter (it takes the whole line). */
    private void rejectArgumentAnnotationsOnRawArgs(Parameter parameter) {
        boolean range = parameter.getAnnotation(Range.class) != null;
        boolean regex = parameter.getAnnotation(Regex.class) != null;
        boolean length = parameter.getAnnotation(Length.class) != null;
        boolean selfIfMissing = parameter.getAnnotation(SelfIfMissing.class) != null;
        boolean targetPermission = attributes.resolveTargetPermission(parameter).isPresent();
        boolean aliases = !attributes.resolveAliases(parameter).isEmpty();
        if (range || regex || length || selfIfMissing || targetPermission || aliases) {
            throw new IllegalStateException(String.format(
                    "@RawArgs parameter '%s' cannot declare argument annotations such as @Range, @Regex, @Length, @SelfIfMissing, @TargetPermission or @ArgumentAliases.",
                    parameter.getName()));
        }
    }

    /** Rejects an invalid combination of {@code @SelfIfMissing} on a {@code List<T>} parameter. */
    private void rejectSelfIfMissingOnList(Parameter parameter) {
        // Reached only after the declared type is known to be List and the @Context check has
        // passed.
        if (parameter.getAnnotation(SelfIfMissing.class) != null) {
            throw new IllegalStateException("@SelfIfMissing on parameter '" + parameter.getName() + "' is not valid on List<T>.");
        }
    }

    /** Reads the {@code @Flag} annotation from a parameter, validating its name and type. */
    private Optional<FlagInfo> readFlag(Parameter parameter) {
        Flag flag = parameter.getAnnotation(Flag.class);
        if (flag == null) {
            return Optional.empty();
        }
        String name = flag.value();
        // The primary name must be non-blank; aliases are checked separately below.
        if (name.isBlank()) {
            throw new IllegalStateException(
                    String.format("@Flag on parameter '%s' must declare a name.", parameter.getName()));
        }
        Class<?> declaredType = parameter.getType();
        // Primitive and boxed boolean both count as switches; Optional marks a valued flag and
        // anything else is rejected.
        boolean switchFlag = declaredType == boolean.class || declaredType == Boolean.class;
        if (!switchFlag && declaredType != Optional.class) {
            throw new IllegalStateException(String.format(
                    "@Flag parameter '%s' must be boolean (switch) or Optional<T> (valued flag).", name));
        }
        // Each alias is checked only for blankness.
        for (String alias : flag.aliases()) {
            if (alias.isBlank()) {
                throw new IllegalStateException(String.format(
                        "@Flag '%s' on parameter '%s' has a blank alias.", name, parameter.getName()));
            }
        }
        // List.of copies the alias array into an immutable list.
        FlagInfo info = new FlagInfo(name, List.of(flag.aliases()), switchFlag);
        return Optional.of(info);
    }
}

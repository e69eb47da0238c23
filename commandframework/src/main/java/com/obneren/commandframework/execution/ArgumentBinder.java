/*
 * Turns the raw values handed over for one command invocation into the argument list its body
 * receives, walking the invocation's parameter slots in declaration order. bind checks the value
 * count first and parses the trailing flag block once. It then feeds positional values through a
 * running index, while injected slots draw on the actor and on the scheduler, service container,
 * target resolver and context resolver registry held as fields. Positional values pass
 * text-constraint and target-permission checks, list and raw slots split a string remainder, and
 * flag slots read the shared parsed flags. Failures surface as ArgumentValidationException,
 * PermissionDeniedException or IllegalStateException.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.ArgumentValidationException;
import com.obneren.commandframework.argument.FlagValueCoercer;
import com.obneren.commandframework.argument.ParsedFlags;
import com.obneren.commandframework.argument.TextConstraint;
import com.obneren.commandframework.flag.FlagParser;
import com.obneren.commandframework.service.DefaultServiceContainer;
import com.obneren.commandframework.service.ServiceContainer;
import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.FlagSpec;
import com.obneren.commandframework.tree.ParameterSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Assembles the ordered argument list passed to a command body. Positional arguments are consumed in
 * declaration order, followed by an optional trailing flag block, with the injected context values
 * filling the slots reserved for them.
 */
public final class ArgumentBinder {

    /**
     * Matches runs of whitespace, so "a   b" splits into two tokens with no empty tokens between
     * them; list and raw-argument splitting both use it.
     */
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /**
     * Handed unchanged to every scheduler slot; the service container is likewise injected as-is
     * into service container slots.
     */
    private final CommandScheduler scheduler;
    /**
     * Consulted once per context slot on every bind, with the current actor.
     */
    private final ContextResolverRegistry contextResolvers;
    private final ServiceContainer serviceContainer;
    /**
     * Supplies the actor as a typed target for self slots and self fallbacks, and decides whether
     * a target is the sender for permission checks.
     */
    private final TargetResolver targetResolver;

    /** Binder with an empty context resolver registry, a default service container and no target resolver. */
    public ArgumentBinder(CommandScheduler scheduler) {
        // The defaults keep every field non-null, so bind never has to check a collaborator for
        // null.
        this(scheduler, ContextResolverRegistry.empty(), new DefaultServiceContainer(), TargetResolver.none());
    }

    /** Binder resolving custom context types through {@code contextResolvers}. */
    public ArgumentBinder(CommandScheduler scheduler, ContextResolverRegistry contextResolvers) {
        this(scheduler, contextResolvers, new DefaultServiceContainer(), TargetResolver.none());
    }

    /** Binder that additionally injects {@code serviceContainer} into service container parameters. */
    public ArgumentBinder(
            CommandScheduler scheduler, ContextResolverRegistry contextResolvers,
            ServiceContainer serviceContainer) {
        this(scheduler, contextResolvers, serviceContainer, TargetResolver.none());
    }

    /** Binder that additionally resolves self targets through {@code targetResolver}. */
    public ArgumentBinder(
            CommandScheduler scheduler, ContextResolverRegistry contextResolvers,
            ServiceContainer serviceContainer, TargetResolver targetResolver) {
        this.scheduler = Objects.requireNonNull(scheduler, "Command scheduler cannot be null");
        this.contextResolvers = Objects.requireNonNull(contextResolvers, "Context resolver registry cannot be null");
        this.serviceContainer = Objects.requireNonNull(serviceContainer, "Service container cannot be null");
        this.targetResolver = Objects.requireNonNull(targetResolver, "Target resolver cannot be null");
    }

    /**
     * Builds the body arguments for {@code invocation} in the order of its parameter slots: positional
     * slots consume {@code brigadierArguments} in order, a list slot consumes one greedy remainder,
     * every flag slot resolves off the parsed trailing flag block, and injected slots receive the actor,
     * scheduler, service container and registered context types.
     *
     * <p>An argument target that requires a permission the actor lacks propagates
     * {@link PermissionDeniedException}.
     *
     * @throws IllegalStateException if the argument list does not carry exactly as many values as the
     *                               invocation declares, or the flag block argument is not a {@link String}
     * @throws com.obneren.commandframework.argument.FlagParseException when the flag block is malformed
     */
    public List<Object> bind(CommandInvocation invocation, CommandContext context, List<Object> brigadierArguments) {
        Objects.requireNonNull(invocation, "Invocation cannot be null");
        Objects.requireNonNull(context, "Context cannot be null");
        Objects.requireNonNull(brigadierArguments, "Arguments list cannot be null");

        // Slots are visited in this order, and the assembled list mirrors it one entry per slot.
        List<ParameterSlot> slots = invocation.parameters();
        ArrayList<Object> assembled = new ArrayList<>(slots.size());
        CommandActor actor = context.actor();

        // Fails before any slot is read, so a count mismatch never leaves a partially bound list.
        assertArgumentCountMatches(invocation, brigadierArguments);
        // Parsed once before the loop, so every flag slot reads the same ParsedFlags wherever it
        // sits among the slots.
        ParsedFlags parsedFlags = parseFlags(invocation, brigadierArguments);

        // Advances only for slots that consume a value: argument, optional, list and raw slots.
        // Absent, self, flag and injected slots leave it alone. Example: slots [Actor, Argument,
        // Flag, Argument] with values ["a", "b", "-x"] read indexes 0 and 1, and "-x" is seen only
        // by parseFlags.
        int argumentIndex = 0;
        for (ParameterSlot slot : slots) {
            // A pattern switch statement must be exhaustive, so a new slot kind needs a case here
            // before this compiles.
            switch (slot) {
                case ParameterSlot.ArgumentSlot argumentSlot -> {
                    CommandArgument argument = argumentSlot.argument();
                    Object value = brigadierArguments.get(argumentIndex++);
                    // The text constraint is checked before the target permission, so an invalid
                    // value reports a validation failure even when the actor also lacks the
                    // permission.
                    validateConstraint(argument, value);
                    enforceTargetPermission(argument, actor, value);
                    assembled.add(value);
                }
                case ParameterSlot.OptionalArgumentSlot optionalSlot -> {
                    CommandArgument argument = optionalSlot.argument();
                    Object value = brigadierArguments.get(argumentIndex++);
                    validateConstraint(argument, value);
                    enforceTargetPermission(argument, actor, value);
                    // The value is present here, so it is wrapped only when the parameter is
                    // declared as Optional and otherwise passed through.
                    assembled.add(wrapOptionalIfNeeded(argument, value));
                }
                case ParameterSlot.ListArgumentSlot listSlot -> {
                    Class<?> elementType = listSlot.elementType();
                    Object value = brigadierArguments.get(argumentIndex++);
                    // List values skip the constraint and permission checks; each
                    // whitespace-separated token is coerced to the element type instead.
                    assembled.add(coerceList(value, elementType));
                }
                case ParameterSlot.RawArgsSlot rawSlot -> {
                    Class<?> rawType = rawSlot.rawType();
                    Object value = brigadierArguments.get(argumentIndex++);
                    assembled.add(coerceRawArgs(value, rawType));
                }
                case ParameterSlot.AbsentArgumentSlot absentSlot -> {
                    CommandArgument argument = absentSlot.argument();
                    // An absent argument consumes no value from the list, which is why the index
                    // is not advanced.
                    assembled.add(absentArgumentValue(actor, argument));
                }
                case ParameterSlot.SelfSlot selfSlot -> {
                    Class<?> type = selfSlot.type();
                    assembled.add(selfValue(actor, type));
                }
                case ParameterSlot.FlagSlot flagSlot -> {
                    FlagSpec spec = flagSlot.spec();
                    Object value = flagValue(spec, parsedFlags);
                    assembled.add(value);
                }
                case ParameterSlot.ActorSlot actorSlot -> assembled.add(actor);
                case ParameterSlot.SchedulerSlot schedulerSlot -> assembled.add(scheduler);
                case ParameterSlot.ServiceContainerSlot containerSlot -> assembled.add(serviceContainer);
                case ParameterSlot.ContextSlot contextSlot -> {
                    Class<?> type = contextSlot.type();
                    // Resolved anew on each bind, so the value reflects the current actor.
                    assembled.add(contextResolvers.resolve(type, actor));
                }
            }
        }
        return assembled;
    }

    /** Builds the value of an absent optional argument, falling back to the actor itself when configured. */
    private Object absentArgumentValue(CommandActor actor, CommandArgument argument) {
        // Without self fallback, the result is an empty Optional.
        if (!argument.selfIfMissing()) {
            return Optional.empty();
        }
        Class<?> type = argument.mapping().type();
        // Failing as ArgumentValidationException lets the body invoker turn a non-player sender
        // into a parse error result rather than an exception.
        Object self = targetResolver.self(actor, type).orElseThrow(() -> new ArgumentValidationException(
                "Argument '" + argument.name() + "' requires a player target."));
        return wrapOptionalIfNeeded(argument, self);
    }

    /** Resolves a self parameter, failing loudly when the actor is not a player. */
    private Object selfValue(CommandActor actor, Class<?> type) {
        // Throws IllegalStateException, unlike the absent-argument path, so the failure is not
        // turned into a ParseError by the invoker's catch blocks.
        return targetResolver.self(actor, type).orElseThrow(() -> new IllegalStateException(
                "Cannot inject self of type " + type.getName() + ": the actor is not a resolvable player."));
    }

    /**
     * Adapts the single raw {@link String} a raw-arguments slot receives to its declared type:
     * {@code String} gets the untouched remainder, {@code String[]} and any other type the remainder
     * split on whitespace.
     */
    private static Object coerceRawArgs(Object raw, Class<?> rawType) {
        // Example: with the remainder " give  diamond 5 ", a String parameter receives the text
        // untouched, a String[] receives ["give", "diamond", "5"], and any other type receives the
        // same tokens as a List.
        if (raw instanceof String text) {
            if (rawType == String.class) {
                return text;
            }
            List<String> tokens = splitTokens(text);
            if (rawType == String[].class) {
                return tokens.toArray(String[]::new);
            }
            return tokens;
        }
        // A null or non-String value means the remainder was not delivered as text, so binding
        // stops here.
        String actualType = raw == null ? "null" : raw.getClass().getName();
        throw new IllegalStateException("Raw arguments must be a String, got " + actualType);
    }

    private static List<String> splitTokens(String text) {
        // Stripping first matters because Pattern.split yields a leading empty string when the
        // input starts with whitespace. An all-whitespace remainder becomes an empty list instead
        // of [""].
        String trimmed = text.strip();
        if (trimmed.isEmpty()) {
            return List.of();
        }
        return List.of(WHITESPACE.split(trimmed));
    }

    /** Wraps {@code value} in {@link Optional} when the argument's carrier is {@code Optional<T>}. */
    private static Object wrapOptionalIfNeeded(CommandArgument argument, Object value) {
        // Optional.of is used because the caller passes a present value.
        if (argument.optionalContainer()) {
            return Optional.of(value);
        }
        return value;
    }

    /**
     * Enforces {@link CommandArgument#targetPermission()}: a resolved target that is the sender
     * themself skips the check, any other target requires that permission node on the sender.
     */
    private void enforceTargetPermission(CommandArgument argument, CommandActor actor, Object target) {
        Optional<String> permission = argument.targetPermission();
        // The check is skipped when no permission is declared or when the target resolves to the
        // sender.
        if (permission.isEmpty() || targetResolver.isSelf(actor, target)) {
            return;
        }
        String node = permission.get();
        // Example: a target permission on another player's name requires the sender to hold that
        // node, while naming oneself does not.
        if (!actor.hasPermission(node)) {
            throw new PermissionDeniedException(node);
        }
    }

    /**
     * Adapts the single raw {@link String} a list slot receives into a {@link List}: split on runs of
     * whitespace (an all-whitespace remainder yields an empty list) and each token coerced to the
     * element type.
     */
    private static List<Object> coerceList(Object raw, Class<?> elementType) {
        // Splits in the same way as splitTokens. The result comes from Stream.toList and is
        // unmodifiable, and any failure thrown by FlagValueCoercer for a bad token propagates
        // unchanged.
        if (raw instanceof String text) {
            String trimmed = text.strip();
            if (trimmed.isEmpty()) {
                return List.of();
            }
            return Arrays.stream(WHITESPACE.split(trimmed))
                    .map(token -> FlagValueCoercer.coerce(elementType, token))
                    .toList();
        }
        String actualType = raw == null ? "null" : raw.getClass().getName();
        throw new IllegalStateException("List argument must be a String, got " + actualType);
    }

    /** Fails loudly if a different number of values was handed over than the parameter list needs. */
    private static void assertArgumentCountMatches(CommandInvocation invocation, List<Object> brigadierArguments) {
        int expectedPositional = invocation.expectedPositionalArguments();
        boolean hasFlagBlock = invocation.flagsNode().isPresent();
        // The flag block counts as one extra value. Example: two positional arguments plus a flag
        // node expect exactly 3 values.
        int expectedTotal = hasFlagBlock ? expectedPositional + 1 : expectedPositional;
        if (brigadierArguments.size() != expectedTotal) {
            throw new IllegalStateException("Argument count mismatch: expected " + expectedTotal + " but received "
                    + brigadierArguments.size());
        }
    }

    /** Parses the trailing flag-block argument, or returns {@link ParsedFlags#empty()} when none is declared. */
    private ParsedFlags parseFlags(CommandInvocation invocation, List<Object> brigadierArguments) {
        if (invocation.flagsNode().isEmpty()) {
            return ParsedFlags.empty();
        }
        // The flag block is always the final value, which the count check has already guaranteed
        // to exist.
        Object raw = brigadierArguments.getLast();
        // A null flag block is parsed as empty text instead of failing.
        Object rawFlagBlock = raw == null ? "" : raw;
        if (rawFlagBlock instanceof String flagBlockText) {
            List<FlagSpec> specs = invocation.flagSpecs();
            return FlagParser.parse(flagBlockText, specs);
        }
        // Reached only for a non-null, non-String value, so getClass is safe here.
        throw new IllegalStateException(
                "Flag block argument must be a String, got " + rawFlagBlock.getClass().getName());
    }

    /**
     * Resolves one injected flag slot. Switches become a {@link Boolean} and valued flags their coerced
     * value wrapped in {@link Optional} (absent valued flags become {@link Optional#empty()}); a present
     * valued flag has its {@link FlagSpec#bounds()} and text constraint enforced.
     *
     * @throws ArgumentValidationException when a coerced valued-flag value falls outside its bounds or
     *                                     fails its text constraint
     */
    private Object flagValue(FlagSpec spec, ParsedFlags parsedFlags) {
        if (spec.switchFlag()) {
            // A switch is always a Boolean, never wrapped in Optional.
            return parsedFlags.hasSwitch(spec.name());
        }
        Optional<String> rawValue = parsedFlags.value(spec.name());
        // An absent valued flag skips coercion and both validators.
        if (rawValue.isEmpty()) {
            return Optional.empty();
        }
        Object coerced = FlagValueCoercer.coerce(spec.valueType(), rawValue.get());
        // Bounds are checked before the constraint, and each validator ignores values of a type it
        // does not handle.
        validateFlagBounds(spec, coerced);
        validateFlagConstraint(spec, coerced);
        return Optional.of(coerced);
    }

    /** Fails loudly when a coerced numeric flag value falls outside the declared bounds. */
    private static void validateFlagBounds(FlagSpec spec, Object value) {
        // Only Number values are range-checked, and every number is compared as a double.
        if (spec.bounds().isEmpty() || !(value instanceof Number number)) {
            return;
        }
        ArgumentBounds bounds = spec.bounds().get();
        double doubleValue = number.doubleValue();
        // Both ends are inclusive. Example: with bounds 1 to 10, the value 10 passes and 11 fails.
        if (doubleValue < bounds.min() || doubleValue > bounds.max()) {
            throw new ArgumentValidationException(
                    "Argument '" + spec.name() + "' must be between " + bounds.min() + " and " + bounds.max() + ".");
        }
    }

    /** Fails loudly when a coerced {@code String} flag value violates the declared text constraint. */
    private static void validateFlagConstraint(FlagSpec spec, Object value) {
        // Only String values are checked; a constraint on a coerced non-String value is ignored.
        if (spec.constraint().isEmpty() || !(value instanceof String text)) {
            return;
        }
        Optional<String> reason = spec.constraint().get().validate(text);
        if (reason.isPresent()) {
            throw new ArgumentValidationException("Argument '" + spec.name() + "' " + reason.get() + ".");
        }
    }

    /** Fails loudly when a loaded argument violates a declared {@code TextConstraint}; absent constraint is a pass-through. */
    private static void validateConstraint(CommandArgument argument, Object value) {
        Optional<TextConstraint> constraint = argument.constraint();
        // Non-String positional values pass unchecked even when a constraint is declared.
        if (constraint.isEmpty() || !(value instanceof String text)) {
            return;
        }
        Optional<String> reason = constraint.get().validate(text);
        if (reason.isPresent()) {
            throw new ArgumentValidationException("Argument '" + argument.name() + "' " + reason.get() + ".");
        }
    }
}

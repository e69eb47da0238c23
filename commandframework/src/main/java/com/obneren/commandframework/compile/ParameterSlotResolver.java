/*
 * Classifies each parameter of a scanned command into a ParameterSlot and hands each slot to a
 * fresh ParameterSequenceValidator before moving on. The first parameter that breaks a rule
 * therefore ends resolution with an exception, and no partial list is returned. resolveSlot
 * applies a fixed precedence: flag, injected framework types, raw-args, context, implicit self,
 * list, and finally a regular argument built by CommandArgumentResolver. Raw-args and list
 * parameters get a built-in greedy string descriptor instead of one looked up in the registry. The
 * target resolver only decides whether a bare target-type parameter on a player-only command
 * becomes a self slot.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.argument.ArgumentExtractor;
import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.argument.ArgumentMapping;
import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.CommandScheduler;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.scan.FlagInfo;
import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.scan.ScannedParameter;
import com.obneren.commandframework.service.ServiceContainer;
import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.FlagSpec;
import com.obneren.commandframework.tree.ParameterSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Compiler-facing facade that classifies every parameter into its runtime {@link ParameterSlot}.
 *
 * <p>Delegates argument descriptor construction to {@link CommandArgumentResolver} and ordering
 * checks to {@link ParameterSequenceValidator}.
 */
public final class ParameterSlotResolver {

    private final CommandArgumentResolver argumentResolver;
    private final TargetResolver targetResolver;

    /** Creates a resolver backed by the registry and no target resolution. */
    public ParameterSlotResolver(ArgumentRegistry registry) {
        this(registry, TargetResolver.none());
    }

    /**
     * Creates a resolver backed by the registry and target resolver.
     *
     * @param registry scalar argument mapping registry
     * @param targetResolver target resolver used to decide self injection
     */
    public ParameterSlotResolver(ArgumentRegistry registry, TargetResolver targetResolver) {
        this.argumentResolver = new CommandArgumentResolver(Objects.requireNonNull(registry, "Argument registry cannot be null"));
        this.targetResolver = Objects.requireNonNull(targetResolver, "Target resolver cannot be null");
    }

    /**
     * Resolves every parameter of a scanned command into a runtime slot.
     *
     * @param command scanned command
     * @return resolved parameter slots in declaration order
     */
    public List<ParameterSlot> resolve(ScannedCommand command) {
        List<ScannedParameter> parameters = command.parameters();
        List<ParameterSlot> resolved = new ArrayList<>(parameters.size());
        // A new validator per call is required because its flag registry accumulates keys; sharing
        // one would report another command's flags as duplicates.
        ParameterSequenceValidator validator = new ParameterSequenceValidator(command);
        SequenceState state = SequenceState.initial();

        for (ScannedParameter parameter : parameters) {
            // Each slot is validated before it is added, so a rule failure stops the loop at the
            // offending parameter.
            ParameterSlot slot = resolveSlot(command, parameter);
            state = validator.accept(state, parameter, slot);
            resolved.add(slot);
        }

        return resolved;
    }

    private ParameterSlot resolveSlot(ScannedCommand command, ScannedParameter parameter) {
        Optional<FlagInfo> maybeFlag = parameter.flag();
        // The flag check comes first, so a flag-annotated parameter becomes a FlagSlot whatever
        // its type.
        if (maybeFlag.isPresent()) {
            return new ParameterSlot.FlagSlot(toFlagSpec(parameter, maybeFlag.get()));
        }

        Class<?> type = parameter.type();
        // These are exact Class comparisons, so a parameter declared with a subtype of these
        // classes does not match and falls through to the later checks.
        if (type == CommandActor.class) {
            return new ParameterSlot.ActorSlot();
        }
        if (type == CommandScheduler.class) {
            return new ParameterSlot.SchedulerSlot();
        }
        if (type == ServiceContainer.class) {
            return new ParameterSlot.ServiceContainerSlot();
        }
        // Raw-args is tested before context and self, so a parameter marked both raw-args and
        // context becomes a RawArgsSlot.
        if (parameter.rawArgs()) {
            return new ParameterSlot.RawArgsSlot(greedyArgument(parameter), type);
        }
        if (parameter.context()) {
            return new ParameterSlot.ContextSlot(type);
        }
        if (injectsSelf(command, parameter, type)) {
            return new ParameterSlot.SelfSlot(type);
        }
        if (parameter.list()) {
            return new ParameterSlot.ListArgumentSlot(greedyArgument(parameter), type);
        }

        CommandArgument argument = argumentResolver.resolve(command, parameter);
        // selfIfMissing parameters also become OptionalArgumentSlot, so a caller may leave them
        // out of the input.
        return parameter.optional() || parameter.selfIfMissing()
                ? new ParameterSlot.OptionalArgumentSlot(argument)
                : new ParameterSlot.ArgumentSlot(argument);
    }

    /**
     * Decides whether an un-annotated target type on a player-only command should be treated as
     * {@code @Self} rather than as a positional argument.
     */
    private boolean injectsSelf(ScannedCommand command, ScannedParameter parameter, Class<?> type) {
        // Any explicit marker (optional, list, context, explicit argument, selfIfMissing, target
        // permission or aliases) keeps the parameter positional. Because && short-circuits,
        // targetResolver.handles is consulted only when every other condition holds.
        return command.playerOnly()
                && !parameter.optional()
                && !parameter.list()
                && !parameter.context()
                && !parameter.explicitArgument()
                && !parameter.selfIfMissing()
                && parameter.targetPermission().isEmpty()
                && parameter.aliases().isEmpty()
                && targetResolver.handles(type);
    }

    private CommandArgument greedyArgument(ScannedParameter parameter) {
        // The extractor is a plain cast, so it relies on the parsed value already being a String.
        ArgumentExtractor<String> extractor = String.class::cast;
        ArgumentMapping<String> mapping = new ArgumentMapping<>(
                String.class,
                ArgumentKind.GREEDY_STRING,
                extractor);
        // The descriptor takes the parameter's name, selfIfMissing, target permission and aliases,
        // and leaves every other option empty or false.
        return new CommandArgument(
                parameter.name(),
                ArgumentKind.GREEDY_STRING,
                mapping,
                Optional.empty(),
                Optional.empty(),
                false,
                false,
                Optional.empty(),
                parameter.selfIfMissing(),
                parameter.targetPermission(),
                parameter.aliases());
    }

    private FlagSpec toFlagSpec(ScannedParameter parameter, FlagInfo flag) {
        // Name, aliases and the switch marker come from the flag annotation; value type,
        // suggestions, bounds and constraint come from the parameter itself.
        return new FlagSpec(
                flag.name(),
                flag.aliases(),
                flag.switchFlag(),
                parameter.type(),
                parameter.suggestionSource(),
                parameter.bounds(),
                parameter.constraint());
    }
}

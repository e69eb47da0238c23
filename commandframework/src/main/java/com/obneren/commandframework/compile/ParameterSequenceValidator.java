/*
 * Checks a command's resolved parameter slots one at a time, in declaration order, against
 * ordering rules: no positional argument after a flag, nothing after a greedy argument, no
 * required argument after an optional one, and flags only with supported value types. The caller
 * threads a SequenceState through accept, passing each returned state into the next call. The
 * validator itself holds only the command, used for messages, and a FlagKeyRegistry that
 * accumulates flag keys across calls, so one instance serves a single command. Every broken rule
 * throws IllegalStateException naming the command's leaf segment.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.argument.FlagValueCoercer;
import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.scan.ScannedParameter;
import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.FlagSpec;
import com.obneren.commandframework.tree.ParameterSlot;

/**
 * Validates the ordering rules across a command's resolved source parameters.
 */
final class ParameterSequenceValidator {

    private final ScannedCommand command;
    private final FlagKeyRegistry flagKeys = new FlagKeyRegistry();

    ParameterSequenceValidator(ScannedCommand command) {
        this.command = command;
    }

    /**
     * Plain, optional, list and raw-args slots all go through the same argument rules. Every other
     * slot kind, such as actor, scheduler, context or self, returns the state unchanged, so it may
     * appear anywhere, even after flags.
     */
    SequenceState accept(SequenceState state, ScannedParameter parameter, ParameterSlot slot) {
        return switch (slot) {
            case ParameterSlot.FlagSlot(var spec) -> acceptFlag(state, spec);
            case ParameterSlot.ArgumentSlot(var argument) -> acceptArgument(state, parameter, argument);
            case ParameterSlot.OptionalArgumentSlot(var argument) -> acceptArgument(state, parameter, argument);
            case ParameterSlot.ListArgumentSlot(var argument, var ignored) -> acceptArgument(state, parameter, argument);
            case ParameterSlot.RawArgsSlot(var argument, var ignored) -> acceptArgument(state, parameter, argument);
            default -> state;
        };
    }

    private SequenceState acceptFlag(SequenceState state, FlagSpec spec) {
        // The greedy-order check runs before the type check, so a flag of an unsupported type that
        // follows a greedy argument is reported as an ordering error.
        rejectFlagAfterGreedy(spec, state.greedySeen());
        rejectUnsupportedFlagType(spec);
        flagKeys.register(command, spec);
        return state.withFlag();
    }

    private SequenceState acceptArgument(
            SequenceState state,
            ScannedParameter parameter,
            CommandArgument argument) {
        // The order of these checks decides which message wins when several rules fail. A required
        // argument that follows both a flag and an optional argument reports the flag rule.
        rejectPositionalAfterFlag(parameter, state.flagSeen());
        rejectArgumentAfterGreedy(parameter, state.greedySeen());
        rejectRequiredAfterOptional(parameter, state.optionalSeen());
        return state.afterArgument(argument);
    }

    private void rejectFlagAfterGreedy(FlagSpec spec, boolean greedySeen) {
        if (!greedySeen) {
            return;
        }
        throw new IllegalStateException(String.format(
                "A greedy argument and named flags both consume the rest of the line in command '%s'; "
                        + "flag '--%s' cannot follow a greedy argument.",
                command.path().leaf(),
                spec.name()));
    }

    private void rejectPositionalAfterFlag(ScannedParameter parameter, boolean flagSeen) {
        if (!flagSeen) {
            return;
        }
        throw new IllegalStateException(String.format(
                "Flags must be the last parameters in command '%s', but positional argument '%s' follows a flag.",
                command.path().leaf(),
                parameter.name()));
    }

    private void rejectArgumentAfterGreedy(ScannedParameter parameter, boolean greedySeen) {
        if (!greedySeen) {
            return;
        }
        throw new IllegalStateException(String.format(
                "Greedy argument must be the last argument in command '%s', but '%s' follows it.",
                command.path().leaf(),
                parameter.name()));
    }

    private void rejectRequiredAfterOptional(ScannedParameter parameter, boolean optionalSeen) {
        if (!optionalSeen) {
            return;
        }
        // A selfIfMissing parameter counts as optional here, which matches ParameterSlotResolver
        // giving it an OptionalArgumentSlot. The test reads the scanned parameter, not the slot
        // type.
        boolean mayFollowOptional = parameter.optional() || parameter.selfIfMissing();
        if (!mayFollowOptional) {
            throw new IllegalStateException(String.format(
                    "Optional arguments must be last in command '%s', but required argument '%s' follows an optional one.",
                    command.path().leaf(),
                    parameter.name()));
        }
    }

    private void rejectUnsupportedFlagType(FlagSpec spec) {
        // Switch flags carry no value, so their type is never checked. Any other flag type must be
        // accepted by FlagValueCoercer.supports.
        if (spec.switchFlag() || isSupportedFlagType(spec.valueType())) {
            return;
        }
        throw new IllegalStateException(String.format(
                "Flag '--%s' in command '%s' has unsupported value type %s (use String, a number, boolean, or an enum).",
                spec.name(),
                command.path().leaf(),
                spec.valueType().getName()));
    }

    private boolean isSupportedFlagType(Class<?> type) {
        return FlagValueCoercer.supports(type);
    }
}

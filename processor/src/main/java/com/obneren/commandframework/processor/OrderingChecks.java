/*
 * Checks the declaration order of one leaf's classified parameters by walking them left to right
 * and threading an immutable SequenceWalk through each step, so every parameter is judged only
 * against those before it. Flags and positional arguments are checked and then folded into the
 * state, while injected kinds pass through unchanged.
 */
package com.obneren.commandframework.processor;

import java.util.List;

/** Runs the per-parameter ordering checks over the classified parameters of one leaf. */
final class OrderingChecks {

    private final Diagnostics diagnostics;

    OrderingChecks(Diagnostics diagnostics) {
        this.diagnostics = diagnostics;
    }

    void run(List<ParameterModel> models, String leaf) {
        SequenceWalk state = SequenceWalk.initial();
        for (ParameterModel model : models) {
            state = accept(model, state, leaf);
        }
    }

    private SequenceWalk accept(ParameterModel model, SequenceWalk state, String leaf) {
        return switch (model.kind()) {
            case FLAG -> acceptFlag(model, state, leaf);
            case REQUIRED_ARG, OPTIONAL_ARG, LIST, RAW_ARGS -> acceptArgument(model, state, leaf);
            // Injected values take no input position, so they neither trigger nor change any
            // ordering rule.
            case ACTOR, SCHEDULER, SERVICE_CONTAINER, CONTEXT, SELF -> state;
        };
    }

    private SequenceWalk acceptFlag(ParameterModel model, SequenceWalk state, String leaf) {
        if (state.greedySeen()) {
            diagnostics.error(model.element(), Messages.flagAfterGreedy(model.name(), leaf));
        }
        return state.withFlag();
    }

    private SequenceWalk acceptArgument(ParameterModel model, SequenceWalk state, String leaf) {
        // The state is updated even after an error is reported, so later parameters are still
        // judged against this argument.
        reportArgumentViolation(model, state, leaf);
        return state.afterArgument(model);
    }

    /**
     * Reports at most one error per argument, with the checks in this priority: after a flag,
     * after a greedy slot, required after optional, then after selfIfMissing.
     */
    private void reportArgumentViolation(ParameterModel model, SequenceWalk state, String leaf) {
        if (state.flagSeen()) {
            diagnostics.error(model.element(), Messages.positionalAfterFlag(model.name(), leaf));
            return;
        }
        if (state.greedySeen()) {
            diagnostics.error(model.element(), Messages.argumentAfterGreedy(model.name(), leaf));
            return;
        }
        if (state.optionalSeen() && model.kind() == SlotKind.REQUIRED_ARG && !model.selfIfMissing()) {
            diagnostics.error(model.element(), Messages.requiredAfterOptional(model.name(), leaf));
            return;
        }
        // After a selfIfMissing argument, optional arguments and required arguments that are
        // themselves selfIfMissing are still accepted.
        if (state.selfIfMissingSeen() && rejectedAfterSelfIfMissing(model)) {
            diagnostics.error(model.element(), Messages.positionalAfterSelfIfMissing(model.name(), leaf));
        }
    }

    private static boolean rejectedAfterSelfIfMissing(ParameterModel model) {
        return switch (model.kind()) {
            case REQUIRED_ARG -> !model.selfIfMissing();
            case LIST, RAW_ARGS -> true;
            default -> false;
        };
    }
}

package com.obneren.commandframework.processor;

/** What the ordering walk remembers about the parameters seen so far in a leaf. */
record SequenceWalk(boolean greedySeen, boolean optionalSeen, boolean flagSeen, boolean selfIfMissingSeen) {

    static SequenceWalk initial() {
        return new SequenceWalk(false, false, false, false);
    }

    /**
     * A flag sets only flagSeen. Every argument after it is then reported by the ordering checks.
     */
    SequenceWalk withFlag() {
        return new SequenceWalk(greedySeen, optionalSeen, true, selfIfMissingSeen);
    }

    /**
     * Lists and raw args count as greedy even without greedy = true. Seeing a greedy, optional or
     * selfIfMissing argument is remembered for all later parameters.
     */
    SequenceWalk afterArgument(ParameterModel model) {
        boolean greedy = model.greedy() || model.kind() == SlotKind.LIST || model.kind() == SlotKind.RAW_ARGS;
        return new SequenceWalk(
                greedySeen || greedy,
                optionalSeen || model.kind() == SlotKind.OPTIONAL_ARG,
                flagSeen,
                selfIfMissingSeen || model.selfIfMissing());
    }
}

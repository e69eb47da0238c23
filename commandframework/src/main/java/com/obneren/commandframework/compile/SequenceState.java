/*
 * Immutable state carried across a sequence of command arguments and flags; each transition
 * returns a new record and leaves the receiver unchanged.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.tree.CommandArgument;

record SequenceState(boolean greedySeen, boolean optionalSeen, boolean flagSeen) {

    static SequenceState initial() {
        return new SequenceState(false, false, false);
    }

    SequenceState withFlag() {
        return new SequenceState(greedySeen, optionalSeen, true);
    }

    SequenceState afterArgument(CommandArgument argument) {
        boolean greedy = argument.kind().equals(ArgumentKind.GREEDY_STRING);
        // greedySeen is replaced rather than accumulated, so it reflects only the latest argument,
        // while optionalSeen stays true once any optional argument has appeared.
        return new SequenceState(greedy, optionalSeen || argument.optional(), flagSeen);
    }
}

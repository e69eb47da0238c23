/*
 * Rejects any flag key that appears twice within one command, with names and aliases sharing a
 * single set. One flag's alias therefore cannot repeat another flag's name, nor its own name.
 * ParameterSequenceValidator creates one registry per command.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.tree.FlagSpec;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks flag names and aliases already accepted within one command and rejects duplicates.
 */
final class FlagKeyRegistry {

    private final Set<String> keys = new HashSet<>();

    void register(ScannedCommand command, FlagSpec spec) {
        add(command, spec.name());
        for (String alias : spec.aliases()) {
            add(command, alias);
        }
    }

    private void add(ScannedCommand command, String key) {
        // Set.add returns false for a key already present, and String equality makes the match
        // exact and case-sensitive.
        if (!keys.add(key)) {
            throw new IllegalStateException(String.format(
                    "Duplicate flag name or alias '%s' in command '%s'.",
                    key,
                    command.path().leaf()));
        }
    }
}

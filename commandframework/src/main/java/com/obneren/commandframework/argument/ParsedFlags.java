/*
 * Immutable record of flag values by name, plus the set of switch names that were seen.
 */
package com.obneren.commandframework.argument;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Parsed flags: which value options were given and which switches were present.
 */
public record ParsedFlags(Map<String, String> values, Set<String> switchesPresent) {

    public ParsedFlags {
        Objects.requireNonNull(values, "Flag values cannot be null");
        Objects.requireNonNull(switchesPresent, "Present switches cannot be null");
        // The copies hide later changes to the caller's collections, and Map.copyOf and Set.copyOf
        // also throw on null keys, values or elements.
        values = Map.copyOf(values);
        switchesPresent = Set.copyOf(switchesPresent);
    }

    public static ParsedFlags empty() {
        return new ParsedFlags(Map.of(), Set.of());
    }

    public boolean hasSwitch(String name) {
        return switchesPresent.contains(name);
    }

    /**
     * A name missing from the map gives Optional.empty(); switches are not consulted here.
     */
    public Optional<String> value(String name) {
        String raw = values.get(name);
        return Optional.ofNullable(raw);
    }
}

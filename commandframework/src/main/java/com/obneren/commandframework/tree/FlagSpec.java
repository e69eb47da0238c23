/*
 * Immutable record describing one command flag: its name and aliases, whether it is a value-less
 * switch, the type of its value, and an optional suggestion source, bounds and text constraint.
 */
package com.obneren.commandframework.tree;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.TextConstraint;
import com.obneren.commandframework.cache.SuggestionSource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Descriptor for a command flag, either a value-less switch or a flag carrying a typed value.
 */
public record FlagSpec(
        String name,
        List<String> aliases,
        boolean switchFlag,
        Class<?> valueType,
        Optional<Class<? extends SuggestionSource>> suggestionSource,
        Optional<ArgumentBounds> bounds,
        Optional<TextConstraint> constraint
) {
    /**
     * Rejects null for every reference component and a blank name, so absent metadata must be
     * passed as Optional.empty() rather than null.
     */
    public FlagSpec {
        Objects.requireNonNull(name, "Flag name cannot be null");
        if (name.isBlank()) {
            throw new IllegalArgumentException("Flag name cannot be empty or blank");
        }
        Objects.requireNonNull(aliases, "Flag aliases cannot be null");
        Objects.requireNonNull(valueType, "Flag value type cannot be null");
        Objects.requireNonNull(suggestionSource, "Suggestion source optional cannot be null");
        Objects.requireNonNull(bounds, "Bounds optional cannot be null");
        Objects.requireNonNull(constraint, "Constraint optional cannot be null");
        // Stores an unmodifiable copy of the aliases, and List.copyOf throws NullPointerException
        // if any alias is null.
        aliases = List.copyOf(aliases);
    }

    /** Convenience constructor that omits the validation metadata (bounds and constraint). */
    public FlagSpec(
            String name,
            List<String> aliases,
            boolean switchFlag,
            Class<?> valueType,
            Optional<Class<? extends SuggestionSource>> suggestionSource
    ) {
        // Delegates to the canonical constructor, so the same checks apply, with empty bounds and
        // constraint.
        this(name, aliases, switchFlag, valueType, suggestionSource, Optional.empty(), Optional.empty());
    }
}

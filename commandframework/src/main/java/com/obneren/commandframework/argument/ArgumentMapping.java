/*
 * Record tying a parameter type to its parse kind and its extractor, with all three parts required
 * to be non-null.
 */
package com.obneren.commandframework.argument;

import java.util.Objects;

/**
 * Associates a method-parameter type with the {@link ArgumentKind} that parses it and the
 * {@link ArgumentExtractor} that converts the parsed value into the typed value a command
 * method parameter expects.
 */
public record ArgumentMapping<T>(
        Class<T> type,
        ArgumentKind kind,
        ArgumentExtractor<T> extractor
) {

    public ArgumentMapping {
        Objects.requireNonNull(type, "Argument type cannot be null");
        Objects.requireNonNull(kind, "Argument kind cannot be null");
        Objects.requireNonNull(extractor, "Argument extractor cannot be null");
    }

    /**
     * Converts an already-parsed raw value into its typed form.
     */
    public T extract(Object raw) {
        // Delegates to the extractor, and any exception it throws, such as a ClassCastException
        // from a cast-based extractor, reaches the caller unchanged.
        return extractor.extract(raw);
    }
}

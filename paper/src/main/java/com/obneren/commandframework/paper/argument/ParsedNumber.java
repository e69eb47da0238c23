package com.obneren.commandframework.paper.argument;

import org.jspecify.annotations.Nullable;

/**
 * Result of parsing a numeric argument in a lenient way.
 *
 * <p>The numeric argument type only reads the token and <b>does not throw</b> on an
 * invalid number — it hands over this result instead. A non-numeric or out-of-range
 * value has {@code value == null}.</p>
 *
 * @param value parsed number, or {@code null} when the input was invalid
 */
public record ParsedNumber(@Nullable Number value) {

    /**
     * Creates a valid result carrying the parsed number.
     *
     * @param value parsed number
     * @return parsed number wrapper
     */
    static ParsedNumber of(final Number value) {
        // Callers pass a non-null number, because a null value is how invalid() is represented.
        return new ParsedNumber(value);
    }

    /**
     * Creates an invalid result for non-numeric or out-of-range input.
     *
     * @return invalid number wrapper
     */
    static ParsedNumber invalid() {
        // A null value is the only invalid marker, and it is exactly what
        // NumericArgumentBinding.read checks.
        return new ParsedNumber(null);
    }
}

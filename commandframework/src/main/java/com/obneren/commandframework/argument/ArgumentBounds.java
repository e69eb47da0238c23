/*
 * Record of a numeric minimum and maximum that cannot be built with min above max.
 */
package com.obneren.commandframework.argument;

/**
 * Numeric bounds for an argument; {@code min} must not exceed {@code max}.
 */
public record ArgumentBounds(long min, long max) {

    /**
     * Equal values pass, so ArgumentBounds(5, 5) is built fine, while ArgumentBounds(6, 5) throws.
     */
    public ArgumentBounds {
        if (min > max) {
            throw new IllegalArgumentException("Range min (" + min + ") cannot exceed max (" + max + ")");
        }
    }
}

/*
 * Unchecked exception that FlagValueCoercer throws for bad or unsupported flag values; it keeps a
 * non-null message for display.
 */
package com.obneren.commandframework.argument;

import java.util.Objects;

/**
 * Thrown when a flag's value fails its declared type (e.g. {@code --amount abc} against a
 * {@code long} parameter). Carries {@link #safeMessage()} already phrased for the user.
 */
public final class FlagParseException extends RuntimeException {

    private final String safeMessage;

    public FlagParseException(String safeMessage) {
        super(safeMessage);
        // The check runs after super, so a null message ends in a NullPointerException and the
        // object is never built.
        this.safeMessage = Objects.requireNonNull(safeMessage, "Safe message cannot be null");
    }

    public String safeMessage() {
        return safeMessage;
    }
}

/*
 * Unchecked exception whose message must be non-null and is also exposed through safeMessage().
 */
package com.obneren.commandframework.argument;

import java.util.Objects;

/**
 * Thrown when an argument fails the validation attached to its parameter.
 *
 * <p>Carries {@link #safeMessage()}, a phrasing meant to be relayed to the user.
 */
public final class ArgumentValidationException extends RuntimeException {

    private final String safeMessage;

    public ArgumentValidationException(String safeMessage) {
        // The same text becomes the exception message, so getMessage() and logs show exactly what
        // the user sees.
        super(safeMessage);
        this.safeMessage = Objects.requireNonNull(safeMessage, "Safe message cannot be null");
    }

    public String safeMessage() {
        return safeMessage;
    }
}

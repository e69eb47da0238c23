/*
 * Exception handler that asks an ExceptionResponders registry for the closest matching responder
 * and applies it. The throwable goes to the fallback handler only when no registered class
 * matches, so a fallback such as DefaultExceptionHandler gives every remaining throwable a result.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.execution.ExceptionHandler;

import java.util.Objects;

/**
 * An {@link ExceptionHandler} that delegates to registered {@linkplain ExceptionResponders typed
 * responders} and otherwise falls back to another handler.
 *
 * <p>The fallback covers every throwable that has no matching responder.
 *
 * @see ExceptionResponders#find(Throwable)
 */
public final class TypedExceptionHandler implements ExceptionHandler {

    private final ExceptionResponders responders;
    private final ExceptionHandler fallback;

    /**
     * Creates a typed exception handler.
     *
     * @param responders the typed responders to consult, never {@code null}
     * @param fallback the handler used when no responder matches, never {@code null}
     */
    public TypedExceptionHandler(ExceptionResponders responders, ExceptionHandler fallback) {
        this.responders = Objects.requireNonNull(responders, "Responders cannot be null");
        this.fallback = Objects.requireNonNull(fallback, "Fallback handler cannot be null");
    }

    @Override
    public CommandResult handle(Throwable throwable) {
        Objects.requireNonNull(throwable, "Throwable cannot be null");

        // orElseGet defers the fallback, so it is not called, and does not log, when a responder
        // matches; a responder that throws is not sent to the fallback.
        return responders
                .find(throwable)
                .map(responder -> responder.apply(throwable))
                .orElseGet(() -> fallback.handle(throwable));
    }
}

/*
 * Last-resort exception mapping: logs the throwable at ERROR with its stack trace and returns a
 * Failure with a fixed text, whatever the exception was.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.execution.ExceptionHandler;

import java.util.Objects;

/**
 * Converts an exception into the generic failure. The throwable is logged with its stack trace for
 * operators, but the message surfaced back to the actor is a constant that leaks no internal detail.
 */
public final class DefaultExceptionHandler implements ExceptionHandler {

    private static final System.Logger LOGGER = System.getLogger(DefaultExceptionHandler.class.getName());

    private static final String GENERIC_MESSAGE = "An internal error occurred while running this command.";

    @Override
    public CommandResult handle(Throwable throwable) {
        Objects.requireNonNull(throwable, "Throwable cannot be null");
        // The throwable is passed as the logger's thrown argument, so the stack trace reaches the
        // log while none of it reaches the actor.
        LOGGER.log(System.Logger.Level.ERROR, "Command execution failed unexpectedly", throwable);
        return new CommandResult.Failure(GENERIC_MESSAGE);
    }
}

package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.result.CommandResult;

/**
 * Maps an exception thrown by a command body to a {@link CommandResult}.
 */
public interface ExceptionHandler {

    /**
     * Handles an exception thrown during command body execution.
     *
     * @param thrown the exception the body threw
     * @return the result to render
     */
    CommandResult handle(Throwable thrown);
}

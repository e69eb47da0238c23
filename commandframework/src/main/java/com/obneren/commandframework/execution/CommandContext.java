/*
 * Holds the actor and raw argument values for one execution. The constructor rejects a null actor
 * or list and stores List.copyOf, which also rejects null elements and isolates the context from
 * later changes to the caller's list.
 */
package com.obneren.commandframework.execution;

import java.util.List;
import java.util.Objects;

/**
 * Runtime data available to a command handler.
 */
public record CommandContext(CommandActor actor, List<Object> arguments) {

    public CommandContext {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(arguments, "Arguments list cannot be null");
        arguments = List.copyOf(arguments);
    }
}

/*
 * Unchecked exception whose message names the actor that lacked a player identity.
 */
package com.obneren.commandframework.execution;

/**
 * Raised when an actor that is not a player is used where a player is required.
 */
public final class NotAPlayerException extends IllegalStateException {

    /**
     * Creates an exception describing the actor that is not a player.
     *
     * @param actorName the name of the offending actor
     */
    public NotAPlayerException(String actorName) {
        // The name is concatenated as given, so a null name prints as "null".
        super("Actor is not a player: " + actorName);
    }
}

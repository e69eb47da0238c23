/*
 * Carries the typed input and the actor for one suggestion lookup, rejecting null for either, and
 * turns the actor into the string used in suggestion cache keys.
 */
package com.obneren.commandframework.cache;

import com.obneren.commandframework.execution.CommandActor;

import java.util.Objects;

/** Inputs that affect completion results, without exposing command execution capabilities. */
public record SuggestionContext(String input, CommandActor actor) {

    public SuggestionContext {
        Objects.requireNonNull(input, "Suggestion input cannot be null");
        Objects.requireNonNull(actor, "Suggestion actor cannot be null");
    }

    /**
     * Uses the player id when present. Name-only actors are prefixed with '@' so they cannot collide
     * with a UUID string.
     */
    public String actorKey() {
        // A present player id yields its value's toString, such as a UUID string. Otherwise the
        // name gets an '@' prefix, so an actor named Server becomes "@Server".
        return this.actor.playerId()
                .map(id -> id.value().toString())
                .orElseGet(() -> "@" + this.actor.name());
    }
}

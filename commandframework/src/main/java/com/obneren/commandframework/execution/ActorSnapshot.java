/*
 * Package-private copy of an actor's name, optional player identity and locale.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.Locale;
import java.util.Optional;

record ActorSnapshot(String name, Optional<PlayerId> playerId, Locale locale) {

    /**
     * Reads each accessor once; the record then keeps those values and does not consult the actor
     * again.
     */
    static ActorSnapshot capture(CommandActor actor) {
        return new ActorSnapshot(actor.name(), actor.playerId(), actor.locale());
    }
}

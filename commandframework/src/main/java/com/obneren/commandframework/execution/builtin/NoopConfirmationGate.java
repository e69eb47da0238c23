/*
 * Disabled ConfirmationGate: it reports itself off and answers false to every stage or confirm
 * after null-checking its arguments, so nothing is stored and no staged action runs.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.ConfirmationGate;

import java.util.Objects;
import java.util.function.Consumer;

/** Disabled confirmation gate that never stages or confirms an action. */
public final class NoopConfirmationGate implements ConfirmationGate {

    @Override
    public boolean isEnabled() {
        // Reports disabled, the opposite of the cache-backed gate.
        return false;
    }

    @Override
    public boolean stage(PlayerId player, Consumer<CommandActor> stagedAction) {
        Objects.requireNonNull(player, "Player identity cannot be null");
        Objects.requireNonNull(stagedAction, "Confirmation action cannot be null");
        // The staged action is dropped without being called.
        return false;
    }

    @Override
    public boolean confirm(PlayerId player, CommandActor actor) {
        Objects.requireNonNull(player, "Player identity cannot be null");
        Objects.requireNonNull(actor, "Command actor cannot be null");
        return false;
    }
}

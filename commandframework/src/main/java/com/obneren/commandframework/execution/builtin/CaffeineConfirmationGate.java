/*
 * Adapts the cache's ConfirmationRegistry to ConfirmationGate. stage stores an action under a
 * player id, and a later confirm for that id hands the confirming actor to the registry. The gate
 * keeps no state beyond the registry, which it closes on close.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.cache.ConfirmationRegistry;
import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.ConfirmationGate;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Confirmation gate backed by the cache-owned {@link ConfirmationRegistry}.
 */
public final class CaffeineConfirmationGate implements ConfirmationGate {

    private final ConfirmationRegistry<CommandActor> registry;

    /**
     * Creates a new gate using the provided confirmation registry.
     *
     * @param registry cache registry, never {@code null}
     */
    public CaffeineConfirmationGate(ConfirmationRegistry<CommandActor> registry) {
        this.registry = Objects.requireNonNull(registry, "Confirmation registry cannot be null");
    }

    @Override
    public boolean isEnabled() {
        // Always reports enabled, in contrast to the noop gate.
        return true;
    }

    @Override
    public boolean stage(PlayerId player, Consumer<CommandActor> stagedAction) {
        Objects.requireNonNull(player, "Player identity cannot be null");
        Objects.requireNonNull(stagedAction, "Confirmation action cannot be null");
        // The boolean comes straight from the registry; this class adds only the null checks.
        return registry.request(player, stagedAction);
    }

    @Override
    public boolean confirm(PlayerId player, CommandActor actor) {
        Objects.requireNonNull(player, "Player identity cannot be null");
        Objects.requireNonNull(actor, "Command actor cannot be null");
        return registry.confirm(player, actor);
    }

    @Override
    public void close() {
        // Closing the gate closes the registry passed to the constructor, so that registry is
        // unusable afterwards for anything else sharing it.
        registry.close();
    }
}

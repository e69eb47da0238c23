/*
 * Enforces per-player, per-command-path cooldowns through a CooldownRegistry. check only peeks at
 * the registry, while commit or the runnable from prepareCommit starts the window, so the order is
 * check, run the handler, then commit. beginInFlight and endInFlight bracket a running invocation
 * using the same key. An invocation with no cooldown spec, an actor holding the bypass permission,
 * or an actor without a player id is never limited and never recorded.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.cache.CooldownKey;
import com.obneren.commandframework.cache.CooldownRegistry;
import com.obneren.commandframework.domain.model.CooldownSpec;
import com.obneren.commandframework.domain.result.CooldownResult;
import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.tree.CommandInvocation;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Cooldown gate backed by {@link CooldownRegistry}.
 *
 * <p>This class is the adapter that bridges the core {@link CooldownGate} abstraction to the caching
 * implementation.
 *
 * @see CooldownRegistry
 * @see CooldownGate
 */
public final class CaffeineCooldownGate implements CooldownGate {

    private final CooldownRegistry registry;

    /**
     * Creates a new gate using the provided cooldown registry.
     *
     * @param registry cache registry, never {@code null}
     */
    public CaffeineCooldownGate(CooldownRegistry registry) {
        this.registry = Objects.requireNonNull(registry, "Cooldown registry cannot be null");
    }

    @Override
    public CooldownResult check(CommandActor actor, CommandInvocation invocation) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");

        // The three early exits below (no spec, bypass, no player) match those in prepareCommit
        // and guardKey, so a call allowed here for those reasons is also never recorded.
        Optional<CooldownSpec> cooldown = invocation.cooldown();
        if (cooldown.isEmpty()) {
            return new CooldownResult.Allowed();
        }

        CooldownSpec spec = cooldown.get();
        if (hasBypass(actor, spec)) {
            return new CooldownResult.Allowed();
        }

        Optional<PlayerId> optionalPlayerId = actor.playerId();
        if (optionalPlayerId.isEmpty()) {
            // Cooldowns are player bound; non-player execution is never rate limited.
            return new CooldownResult.Allowed();
        }
        PlayerId player = optionalPlayerId.get();

        CooldownKey key = keyFor(player, invocation);
        // Reads the current result through peek; nothing in this method starts the window, which
        // is left to commit.
        return registry.peek(key);
    }

    @Override
    public void commit(CommandActor actor, CommandInvocation invocation) {
        // Same decisions as prepareCommit, with the window started at once.
        prepareCommit(actor, invocation).run();
    }

    @Override
    public Runnable prepareCommit(CommandActor actor, CommandInvocation invocation) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");

        Optional<CooldownSpec> cooldown = invocation.cooldown();
        if (cooldown.isEmpty()) {
            // Returns a do-nothing runnable rather than null, so callers can run the result
            // unconditionally.
            return () -> {};
        }

        CooldownSpec spec = cooldown.get();
        if (hasBypass(actor, spec)) {
            return () -> {};
        }

        Optional<PlayerId> optionalPlayerId = actor.playerId();
        if (optionalPlayerId.isEmpty()) {
            return () -> {};
        }
        PlayerId player = optionalPlayerId.get();

        CooldownKey key = keyFor(player, invocation);
        Duration window = spec.window();
        // Bypass and player id are decided now, when the runnable is built; running it later
        // starts the window with the key and duration captured here, whatever the actor's
        // permissions are by then.
        return () -> registry.start(key, window);
    }

    /**
     * Checks whether the actor has a bypass permission that skips this cooldown.
     *
     * @param actor the command actor, never {@code null}
     * @param spec the cooldown specification carrying the optional bypass permission
     * @return {@code true} when the actor holds the bypass permission
     */
    private boolean hasBypass(CommandActor actor, CooldownSpec spec) {
        Optional<String> bypassPermission = spec.bypassPermission();
        if (bypassPermission.isEmpty()) {
            return false;
        }
        return actor.hasPermission(bypassPermission.get());
    }

    @Override
    public boolean beginInFlight(CommandActor actor, CommandInvocation invocation) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
        // With no guard key the invocation is let through as true; otherwise the registry's answer
        // decides.
        return guardKey(actor, invocation).map(registry::beginInFlight).orElse(true);
    }

    @Override
    public void endInFlight(CommandActor actor, CommandInvocation invocation) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
        // Recomputes the key rather than storing it, so this releases what beginInFlight took only
        // if the bypass permission and player id are unchanged between the two calls.
        guardKey(actor, invocation).ifPresent(registry::endInFlight);
    }

    /**
     * Returns the cooldown key that guards this invocation, or an empty optional when none applies.
     *
     * @param actor the command actor, never {@code null}
     * @param invocation the full command invocation, never {@code null}
     * @return the optional cooldown key
     */
    private Optional<CooldownKey> guardKey(CommandActor actor, CommandInvocation invocation) {
        Optional<CooldownSpec> cooldown = invocation.cooldown();
        // The short-circuit keeps hasBypass from running when there is no spec to read.
        if (cooldown.isEmpty() || hasBypass(actor, cooldown.get())) {
            return Optional.empty();
        }
        return actor.playerId().map(player -> keyFor(player, invocation));
    }

    /**
     * Builds a cooldown key from the player identity and command path.
     *
     * @param player validated player identity, never {@code null}
     * @param invocation the full command invocation, never {@code null}
     * @return a new cooldown key, never {@code null}
     */
    private CooldownKey keyFor(PlayerId player, CommandInvocation invocation) {
        List<String> segments = invocation.path().segments();
        // The key uses the command path, not the arguments: segments ["kit", "give"] become "kit
        // give", so every use of that subcommand by one player shares one cooldown.
        String commandPath = String.join(" ", segments);
        return new CooldownKey(player, commandPath);
    }

    @Override
    public void close() {
        registry.close();
    }
}

/*
 * Wraps another actor so that each outgoing message is handed to the scheduler's sync method
 * instead of being sent directly. Name, locale and player id come from a snapshot taken once in
 * the constructor. Permission checks are the exception: they go straight to the wrapped actor on
 * every call.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * A {@link CommandActor} that forwards messaging to the main server thread. Reads are served from an
 * {@link ActorSnapshot} captured at construction.
 */
public final class MainThreadActor implements CommandActor {

    private final CommandActor delegate;
    private final CommandScheduler scheduler;
    private final ActorSnapshot snapshot;

    /**
     * Creates an actor that defers delivery through the scheduler.
     *
     * @param delegate the actor whose messages and identity are captured
     * @param scheduler the scheduler that moves deliveries onto the main thread
     */
    public MainThreadActor(CommandActor delegate, CommandScheduler scheduler) {
        this.delegate = Objects.requireNonNull(delegate, "Delegate actor cannot be null");
        this.scheduler = Objects.requireNonNull(scheduler, "Command scheduler cannot be null");
        // Captured once here, so a later change to the delegate's name, locale or player id is not
        // seen by the getters below.
        this.snapshot = ActorSnapshot.capture(delegate);
    }

    @Override
    public void sendSuccess(String message) {
        // Delivery happens when the scheduler runs this lambda; the other three send methods
        // follow the same pattern.
        scheduler.sync(() -> delegate.sendSuccess(message));
    }

    @Override
    public void sendError(String message) {
        scheduler.sync(() -> delegate.sendError(message));
    }

    @Override
    public void sendInfo(String message) {
        scheduler.sync(() -> delegate.sendInfo(message));
    }

    @Override
    public void sendRich(String miniMessage) {
        scheduler.sync(() -> delegate.sendRich(miniMessage));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Not snapshotted: evaluated live on the delegate, on whatever thread calls this.
        return delegate.hasPermission(permission);
    }

    @Override
    public Optional<PlayerId> playerId() {
        return snapshot.playerId();
    }

    @Override
    public String name() {
        return snapshot.name();
    }

    @Override
    public Locale locale() {
        return snapshot.locale();
    }
}

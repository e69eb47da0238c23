/*
 * Abstracts thread dispatch for the platform: per-player tasks, main-thread tasks and asynchronous
 * suppliers returning a CompletableFuture. ownsCurrentThread defaults to true, so
 * requireOwningThread passes unless an implementation overrides it to detect foreign threads.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Scheduler-agnostic execution bridge provided by the platform integration.
 */
public interface CommandScheduler {

    void runFor(PlayerId playerId, Runnable task);

    void sync(Runnable task);

    <T> CompletableFuture<T> async(Supplier<T> supplier);

    /**
     * Whether the calling thread may use the platform's API; {@code true} by default.
     */
    default boolean ownsCurrentThread() {
        return true;
    }

    /**
     * Fails loudly with an actionable message when the caller is not on the owning thread.
     *
     * @param operation description of what was attempted, e.g. "sender.sendSuccess"
     */
    default void requireOwningThread(String operation) {
        // The description is checked even when the thread check would pass, so a null argument
        // fails on every thread.
        Objects.requireNonNull(operation, "Operation description cannot be null");
        if (ownsCurrentThread()) {
            return;
        }
        throw new IllegalStateException("'" + operation + "' tried to touch the server API off the main thread."
            + " Move it onto a safe thread with scheduler.sync(...) or scheduler.runFor(playerId, ...),"
            + " or annotate the command @Async so the framework marshals feedback back automatically.");
    }
}

/*
 * Keeps at most one staged action per player in an expiring Caffeine cache. request stores or
 * replaces the action, confirm removes it and runs it with a value, and close drops all entries.
 * Once an action outlives the window it is no longer returned, so confirming after that reports
 * false and runs nothing. Because the action is removed before it runs, it runs at most once even
 * when two confirm calls race.
 */
package com.obneren.commandframework.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Scheduler;
import com.github.benmanes.caffeine.cache.Ticker;
import com.obneren.commandframework.domain.value.PlayerId;

import java.time.Duration;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/** Stores short-lived pending confirmations per actor. */
public final class ConfirmationRegistry<T> {

    /** Upper bound on simultaneously pending confirmations; bounds memory. */
    private static final long MAX_ENTRIES = 50_000;

    /**
     * Keyed by player, so a second request for the same player overwrites the first instead of
     * queueing behind it.
     */
    private final Cache<PlayerId, Consumer<T>> pending;

    /** Creates a registry with the system ticker and the system scheduler. */
    public ConfirmationRegistry(Duration window) {
        this(window, Ticker.systemTicker(), Scheduler.systemScheduler());
    }

    /** Creates a registry with an injectable ticker and the system scheduler. */
    public ConfirmationRegistry(Duration window, Ticker ticker) {
        this(window, ticker, Scheduler.systemScheduler());
    }

    /** Creates a registry with an injectable ticker and maintenance scheduler. */
    public ConfirmationRegistry(Duration window, Ticker ticker, Scheduler scheduler) {
        Objects.requireNonNull(window, "Confirmation window cannot be null");
        Objects.requireNonNull(ticker, "Ticker cannot be null");
        Objects.requireNonNull(scheduler, "Scheduler cannot be null");
        // Only a strictly positive window is accepted; zero and negative durations both throw.
        if (window.isNegative() || window.isZero())
            throw new IllegalArgumentException("The confirmation window must be a positive duration");

        // expireAfterWrite bounds how long a staged action stays live. The size cap bounds memory if
        // confirmations are opened faster than they expire. The scheduler lets expired entries be
        // removed promptly even without traffic.
        this.pending = Caffeine.newBuilder()
                .expireAfterWrite(window)
                .maximumSize(MAX_ENTRIES)
                .ticker(ticker)
                .scheduler(scheduler)
                .build();
    }

    /**
     * Stages {@code action} for {@code playerId}, replacing any previous one. Returns {@code true} iff
     * it replaced a still-live pending confirmation.
     */
    public boolean request(PlayerId playerId, Consumer<T> action) {
        Objects.requireNonNull(playerId, "Player identity cannot be null");
        Objects.requireNonNull(action, "Confirmation action cannot be null");
        Consumer<T> previous = this.pending.asMap().put(playerId, action);
        return previous != null;
    }

    /**
     * Removes the pending action and runs it with {@code value}, returning {@code true} if one was
     * present.
     */
    public boolean confirm(PlayerId playerId, T value) {
        Objects.requireNonNull(playerId, "Player identity cannot be null");
        Objects.requireNonNull(value, "Confirmation value cannot be null");
        var action = this.removePending(playerId);
        // The action runs on the caller's thread only after removal. If it throws, the entry is
        // already gone and the exception reaches the caller of confirm.
        action.ifPresent(stagedAction -> stagedAction.accept(value));
        return action.isPresent();
    }

    /** Removes a live pending action as a single atomic step. */
    private Optional<Consumer<T>> removePending(PlayerId playerId) {
        // ConcurrentMap.remove returns null when nothing is staged or the entry has expired, and
        // that null becomes an empty Optional.
        return Optional.ofNullable(this.pending.asMap().remove(playerId));
    }

    /** Discards every pending confirmation. */
    public void close() {
        this.pending.invalidateAll();
    }
}

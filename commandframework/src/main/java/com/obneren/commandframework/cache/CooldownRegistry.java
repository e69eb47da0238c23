/*
 * Tracks per-key cooldowns and a separate single-flight guard in two Caffeine caches that share
 * one ticker and scheduler. start records a wall-clock start and a duration. peek derives the
 * remaining time from the clock, while Caffeine drops the entry after that duration measured on
 * the ticker. beginInFlight and endInFlight form a reservation pair around an action, with a
 * five-minute expiry as fallback. The caches are independent: holding a reservation starts no
 * cooldown, and close clears both.
 */
package com.obneren.commandframework.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;
import com.github.benmanes.caffeine.cache.Scheduler;
import com.github.benmanes.caffeine.cache.Ticker;
import com.obneren.commandframework.domain.result.CooldownResult;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Objects;

/**
 * Application-time cooldown measurement for one player and command identity. Entries are retained only
 * for their own validated duration. Capacity is bounded by Caffeine's maximum size.
 *
 * <p>The convenience constructors use Caffeine's system scheduler for maintenance.
 */
public final class CooldownRegistry {

    /** Default capacity for cooldown entries and in-flight guards. */
    private static final long DEFAULT_MAX_ENTRIES = 1_000_000L;

    /**
     * If a caller never calls {@link #endInFlight}, the guard expires after this time instead of
     * blocking the key forever.
     */
    private static final Duration IN_FLIGHT_SAFETY_TTL = Duration.ofMinutes(5);

    /**
     * Each entry lives for exactly its own duration, as set by CooldownEntryExpiry and measured on
     * the ticker, not the clock.
     */
    private final Cache<CooldownKey, CooldownEntry> entries;
    /**
     * Only the presence of a key matters here; the Boolean value is never read, so putIfAbsent can
     * act as a per-key lock.
     */
    private final Cache<CooldownKey, Boolean> inFlight;
    private final Clock clock;

    /**
     * Defaults are the system ticker, the UTC system clock, the system scheduler, and one million
     * entries per cache.
     */
    public CooldownRegistry() {
        this(Ticker.systemTicker(), Clock.systemUTC(), Scheduler.systemScheduler(), DEFAULT_MAX_ENTRIES);
    }

    public CooldownRegistry(Ticker ticker, Clock clock) {
        this(ticker, clock, Scheduler.systemScheduler(), DEFAULT_MAX_ENTRIES);
    }

    public CooldownRegistry(Ticker ticker, Clock clock, long maxEntries) {
        this(ticker, clock, Scheduler.systemScheduler(), maxEntries);
    }

    /**
     * @param ticker shared monotonic clock used by both cooldown entries and the in-flight safety guard.
     * @param clock wall clock used solely to measure elapsed cooldown time.
     * @param scheduler maintenance scheduler for both caches.
     * @param maxEntries positive capacity of each cache.
     */
    public CooldownRegistry(Ticker ticker, Clock clock, Scheduler scheduler, long maxEntries) {
        Objects.requireNonNull(ticker, "Ticker cannot be null");
        Objects.requireNonNull(clock, "Clock cannot be null");
        Objects.requireNonNull(scheduler, "Scheduler cannot be null");
        // maximumSize(0) is a legal Caffeine setting, but a zero capacity is rejected here.
        if (maxEntries <= 0) {
            throw new IllegalArgumentException("maxEntries must be positive: " + maxEntries);
        }
        this.clock = clock;
        this.entries = Caffeine.newBuilder()
                // Re-putting an existing key is update, not read, so Caffeine uses the explicit duration
                // instead of retaining the previous entry's lifetime.
                .expireAfter(new CooldownEntryExpiry())
                .maximumSize(maxEntries)
                .ticker(ticker)
                .scheduler(scheduler)
                .build();
        // endInFlight normally removes these entries; the write-based expiry only frees a key
        // whose holder never released it.
        this.inFlight = Caffeine.newBuilder()
                .expireAfterWrite(IN_FLIGHT_SAFETY_TTL)
                .maximumSize(maxEntries)
                .ticker(ticker)
                .scheduler(scheduler)
                .build();
    }

    public CooldownResult peek(CooldownKey key) {
        Objects.requireNonNull(key, "Cooldown key cannot be null");
        // A missing entry allows the command, whether it was never started, was evicted by size,
        // or expired on the ticker.
        var entry = this.entries.getIfPresent(key);
        if (entry == null) {
            return new CooldownResult.Allowed();
        }

        var now = this.clock.instant();
        // With a start of 10:00:00, a duration of 30s and now at 10:00:12, elapsed is 12s and
        // remaining is 18s. At 10:00:30 or later, remaining is zero or negative and the command is
        // allowed.
        var elapsed = Duration.between(entry.start(), now);
        var remaining = entry.duration().minus(elapsed);
        if (remaining.isNegative() || remaining.isZero()) {
            return new CooldownResult.Allowed();
        }
        // If the clock has moved back before the start, elapsed is negative and remaining exceeds
        // the duration. For example, a start of 10:00:10, now at 10:00:05 and a duration of 30s
        // give 35s, which is capped here to 30s.
        if (remaining.compareTo(entry.duration()) > 0) {
            remaining = entry.duration(); // Never expose a remaining value beyond this cooldown.
        }
        return new CooldownResult.OnCooldown(remaining);
    }

    public void start(CooldownKey key, Duration duration) {
        Objects.requireNonNull(key, "Cooldown key cannot be null");
        Objects.requireNonNull(duration, "Cooldown duration cannot be null");
        // Rejecting zero and negative durations guarantees that every stored entry has a positive
        // lifetime for the expiry policy.
        if (duration.isNegative() || duration.isZero()) {
            throw new IllegalArgumentException("The cooldown duration must be positive");
        }

        var start = this.clock.instant();
        // put replaces any running cooldown for the key, restarting it from now with the new
        // duration.
        this.entries.put(key, new CooldownEntry(start, duration));
    }

    /** Atomically reserves a single-flight execution, held at most for the safety TTL. */
    public boolean beginInFlight(CooldownKey key) {
        Objects.requireNonNull(key, "Cooldown key cannot be null");
        // putIfAbsent returns null only for the caller that inserted the guard, so of several
        // concurrent callers just one gets true until the key is released or expires.
        return this.inFlight.asMap().putIfAbsent(key, Boolean.TRUE) == null;
    }

    /** Releases an execution reservation after its command action returns or throws. */
    public void endInFlight(CooldownKey key) {
        Objects.requireNonNull(key, "Cooldown key cannot be null");
        // Removing an absent key does nothing, so a second endInFlight call has no further effect.
        this.inFlight.asMap().remove(key);
    }

    /** Discards every cooldown entry and in-flight reservation. */
    public void close() {
        this.entries.invalidateAll();
        this.inFlight.invalidateAll();
    }

    private record CooldownEntry(Instant start, Duration duration) {}

    /** Makes the per-entry duration the exclusive authority for Caffeine's retention policy. */
    private static final class CooldownEntryExpiry implements Expiry<CooldownKey, CooldownEntry> {

        @Override
        public long expireAfterCreate(CooldownKey key, CooldownEntry value, long currentTime) {
            // Duration.toNanos throws ArithmeticException for durations too large to fit in a long
            // count of nanoseconds, roughly 292 years.
            return value.duration().toNanos();
        }

        @Override
        public long expireAfterUpdate(
                CooldownKey key,
                CooldownEntry value,
                long currentTime,
                long currentDuration
        ) {
            // An update gets the new entry's full duration, which matches start restarting the
            // cooldown from now.
            return value.duration().toNanos();
        }

        @Override
        public long expireAfterRead(
                CooldownKey key,
                CooldownEntry value,
                long currentTime,
                long currentDuration
        ) {
            // Reads must not extend a fixed cooldown window.
            return currentDuration;
        }
    }
}

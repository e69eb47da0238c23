/*
 * Memoizes asynchronous suggestion lookups per actor and input in a Caffeine AsyncCache, so
 * repeated requests within the TTL share one future from the source. lookup builds the key from
 * the actor key and the input, and load runs only on a miss, copying the source's list. Entries
 * leave the cache when the TTL passes, when the size cap evicts them, or when close clears them.
 */
package com.obneren.commandframework.cache;

import com.github.benmanes.caffeine.cache.AsyncCache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Scheduler;
import com.github.benmanes.caffeine.cache.Ticker;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Caches tab suggestions per actor and input. Source results are copied into immutable lists before
 * they are cached.
 */
public final class SuggestionCache {

    /**
     * A Unicode unit-separator control character, placed between the actor key and the input when
     * the cache key is built.
     */
    private static final char KEY_SEPARATOR = '\u001F';

    private final SuggestionSource source;
    private final AsyncCache<String, List<String>> suggestions;

    /** Uses the monotonic system ticker. */
    public SuggestionCache(SuggestionSource source, Duration ttl, long maximumSize) {
        this(source, ttl, maximumSize, Ticker.systemTicker());
    }

    /** Injects the ticker so expiry can be tested without wall-clock sleeps. */
    public SuggestionCache(SuggestionSource source, Duration ttl, long maximumSize, Ticker ticker) {
        Objects.requireNonNull(ttl, "Time-to-live duration cannot be null");
        Objects.requireNonNull(ticker, "Ticker cannot be null");
        if (ttl.isNegative() || ttl.isZero()) {
            throw new IllegalArgumentException("The time-to-live duration must be positive");
        }
        // Zero is allowed; Caffeine evicts entries almost at once under maximumSize(0), so in
        // effect every lookup reaches the source.
        if (maximumSize < 0L) {
            throw new IllegalArgumentException("The maximum cache size constraint cannot be negative");
        }

        this.source = Objects.requireNonNull(source, "Suggestion source cannot be null");
        this.suggestions = Caffeine.newBuilder()
                .expireAfterWrite(ttl)
                .maximumSize(maximumSize)
                .ticker(ticker)
                .scheduler(Scheduler.systemScheduler())
                .buildAsync();
    }

    public CompletableFuture<List<String>> lookup(SuggestionContext context) {
        Objects.requireNonNull(context, "Lookup context cannot be null");
        
        // For a player id string U and the input "give ", the key is U, then the separator, then
        // "give ".
        var key = context.actorKey() + KEY_SEPARATOR + context.input();
        // Concurrent callers for the same key receive the same pending future. Caffeine discards
        // an entry whose future completes exceptionally, so a failed fetch is retried on the next
        // lookup.
        return this.suggestions.get(key, (ignoredKey, ignoredExecutor) -> this.load(context));
    }

    private CompletableFuture<List<String>> load(SuggestionContext context) {
        // List.copyOf makes the cached list unmodifiable and throws NullPointerException for a
        // null list or null element, which fails the returned future.
        return this.source.fetch(context).thenApply(List::copyOf);
    }

    /** Discards every cached suggestion list. */
    public void close() {
        // invalidateAll is reached through the synchronous view of the async cache.
        this.suggestions.synchronous().invalidateAll();
    }
}

/*
 * Builds one suggestion cache per source class on first request, resolving the source instance
 * through the instance resolver and constructing the cache with it, a ten-second duration and a
 * size bound of 256. Both maps are concurrent, and cacheFor goes through computeIfAbsent, so
 * concurrent first requests for one class build a single cache. close takes everything down in
 * order: caches first, then closeable sources, then both maps are emptied, so a later cacheFor
 * builds afresh.
 */
package com.obneren.commandframework.paper.suggestion;

import com.obneren.commandframework.cache.SuggestionCache;
import com.obneren.commandframework.cache.SuggestionSource;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Owns one {@link SuggestionCache} per {@link SuggestionSource} class, built on first request
 * from the resolved source instance, and closes caches and sources together.
 */
public final class SuggestionCacheRegistry {

    private static final Logger LOGGER = Logger.getLogger(SuggestionCacheRegistry.class.getName());

    private static final Duration SUGGESTION_TTL = Duration.ofSeconds(10);

    private static final long SUGGESTION_MAX_SIZE = 256L;

    private final CommandInstanceResolver instanceResolver;

    /**
     * Keyed by the requested source class and filled only through cacheFor.
     */
    private final Map<Class<? extends SuggestionSource>, SuggestionCache> caches = new ConcurrentHashMap<>();

    /**
     * Keeps each resolved source so close can release it; written only inside buildCache, which
     * runs under computeIfAbsent for that key.
     */
    private final Map<Class<? extends SuggestionSource>, SuggestionSource> sources = new ConcurrentHashMap<>();

    public SuggestionCacheRegistry(CommandInstanceResolver instanceResolver) {
        Objects.requireNonNull(instanceResolver, "Instance resolver cannot be null");
        this.instanceResolver = instanceResolver;
    }

    public SuggestionCache cacheFor(Class<? extends SuggestionSource> sourceClass) {
        return caches.computeIfAbsent(sourceClass, this::buildCache);
    }

    private SuggestionCache buildCache(Class<? extends SuggestionSource> sourceClass) {
        Object resolved = instanceResolver.resolve(sourceClass);
        // Any other resolved type throws here; computeIfAbsent then stores no mapping, so the next
        // cacheFor for that class tries again.
        if (resolved instanceof SuggestionSource source) {
            sources.put(sourceClass, source);
            return new SuggestionCache(source, SUGGESTION_TTL, SUGGESTION_MAX_SIZE);
        }
        throw new IllegalArgumentException("Resolved instance for "
                + sourceClass.getName() + " is not a SuggestionSource");
    }

    /**
     * Closes every cache and any resource-owning source ({@link AutoCloseable}), logging
     * failures instead of propagating them, and forgets them afterwards.
     */
    public void close() {
        // Every cache is closed even if an earlier one fails, since each failure is only logged.
        for (SuggestionCache cache : caches.values()) {
            try {
                cache.close();
            } catch (RuntimeException e) {
                LOGGER.warning("Failed to close suggestion cache: " + e.getMessage());
            }
        }
        caches.clear();
        for (SuggestionSource source : sources.values()) {
            // Sources that are not AutoCloseable are dropped from the map without being closed.
            if (source instanceof AutoCloseable closeable) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    LOGGER.warning("Failed to close suggestion source "
                            + source.getClass().getName() + ": " + e.getMessage());
                }
            }
        }
        sources.clear();
    }
}

package com.obneren.commandframework.paper.adapter;

import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.execution.CommandScheduler;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;

/**
 * Bukkit implementation of {@link CommandScheduler} for Paper servers.
 *
 * <p>The plugin is resolved lazily so this class can be instantiated before the plugin
 * itself finishes initialization.
 */
public final class PaperScheduler implements CommandScheduler {

    private final Supplier<Plugin> pluginSource;
    /**
     * This caches the pluginSource result. It is volatile so the unsynchronized first read in
     * resolvePlugin sees a fully set reference written by another thread.
     */
    private volatile @Nullable Plugin plugin;

    /**
     * Creates a scheduler with a deferred plugin source.
     *
     * @param pluginSource supplier resolved on the first scheduling operation
     */
    public PaperScheduler(Supplier<Plugin> pluginSource) {
        Objects.requireNonNull(pluginSource, "Plugin source cannot be null");
        this.pluginSource = pluginSource;
    }

    @Override
    public void runFor(PlayerId playerId, Runnable action) {
        Objects.requireNonNull(playerId, "Player id cannot be null");
        Objects.requireNonNull(action, "Action cannot be null");
        // This runs on the main server thread, the same way sync does.
        runOnMainThread(action);
    }

    @Override
    public void sync(Runnable action) {
        Objects.requireNonNull(action, "Action cannot be null");
        runOnMainThread(action);
    }

    /**
     * Schedules an action on the main server thread through the Bukkit scheduler.
     */
    private void runOnMainThread(Runnable action) {
        final Plugin plugin = resolvePlugin();
        // runTask queues the action for a later tick, even when called from the main thread, so
        // the action never runs inline.
        plugin.getServer().getScheduler().runTask(plugin, action);
    }

    @Override
    public <T> CompletableFuture<T> async(Supplier<T> supplier) {
        Objects.requireNonNull(supplier, "Supplier cannot be null");

        final Plugin plugin;
        // A failing or null-returning plugin source is reported through the returned future
        // instead of being thrown, so callers of async handle a single failure path.
        try {
            plugin = resolvePlugin();
        } catch (IllegalStateException | NullPointerException failure) {
            return CompletableFuture.failedFuture(failure);
        }

        final AsyncScheduler scheduler = plugin.getServer().getAsyncScheduler();

        // Each task handed over by supplyAsync runs through Paper's async scheduler, off the main
        // thread.
        final Executor executor = command -> scheduler.runNow(plugin, task -> command.run());

        return CompletableFuture.supplyAsync(() -> {
            final T result = supplier.get();
            // A null result completes the future exceptionally with a NullPointerException, so
            // callers never receive null.
            return Objects.requireNonNull(result, "Supplier returned null");
        }, executor);
    }

    @Override
    public boolean ownsCurrentThread() {
        return Bukkit.isPrimaryThread();
    }

    /**
     * Resolves the plugin source only once and reuses the instance afterwards.
     */
    private Plugin resolvePlugin() {
        Plugin current = plugin;
        if (current != null) {
            return current;
        }

        // The second read under the lock stops two threads that both saw null from calling the
        // supplier twice.
        synchronized (this) {
            current = plugin;
            if (current != null) {
                return current;
            }

            // Once this succeeds, the supplier is never called again. If it throws or returns
            // null, plugin stays unset and the next call tries again.
            final Plugin resolved = pluginSource.get();
            Objects.requireNonNull(resolved, "Plugin source returned null");
            plugin = resolved;
            return resolved;
        }
    }
}

/*
 * Sends command work to Folia's schedulers. Player-bound actions go to that player's entity
 * scheduler and fall back to the global region when the player is offline or already retired.
 * Plain sync actions go to the global region. Async suppliers run on the async scheduler, and a
 * CompletableFuture carries their result. The plugin is not fetched at construction: the first
 * scheduling call pulls it from the supplier and caches it for all later calls.
 */
package com.obneren.commandframework.folia;

import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.execution.CommandScheduler;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;

/** Folia scheduler boundary using a lazily resolved plugin instance. */
public final class FoliaScheduler implements CommandScheduler {
  private final Supplier<Plugin> pluginSource;
  /**
   * Written only under the lock in resolvePlugin. It is volatile so that the unlocked fast-path
   * read sees a fully published instance.
   */
  private volatile @Nullable Plugin plugin;

  public FoliaScheduler(Supplier<Plugin> pluginSource) {
    this.pluginSource = Objects.requireNonNull(pluginSource, "Plugin source cannot be null");
  }

  @Override
  public void runFor(PlayerId playerId, Runnable action) {
    Objects.requireNonNull(playerId, "Player id cannot be null");
    Objects.requireNonNull(action, "Action cannot be null");

    final var uuid = playerId.value();
    // Bukkit.getPlayer returns null for an offline player, so that case is routed to the global
    // region instead of failing.
    final var player = Bukkit.getPlayer(uuid);

    if (player == null) {
      runOnGlobalRegion(action);
      return;
    }

    final var resolvedPlugin = resolvePlugin();
    final EntityScheduler entityScheduler = player.getScheduler();
    // If the player entity is retired before the task runs, or already was (run returns null),
    // the action moves to the global region.
    final Runnable fallbackToGlobalRegion = () -> runOnGlobalRegion(action);

    if (entityScheduler.run(
        resolvedPlugin,
        task -> action.run(),
        fallbackToGlobalRegion
    ) == null) {
      fallbackToGlobalRegion.run();
    }
  }

  @Override
  public void sync(Runnable action) {
    Objects.requireNonNull(action, "Action cannot be null");
    runOnGlobalRegion(action);
  }

  private void runOnGlobalRegion(Runnable action) {
    final var resolvedPlugin = resolvePlugin();
    final GlobalRegionScheduler globalScheduler = Bukkit.getGlobalRegionScheduler();
    globalScheduler.run(
        resolvedPlugin,
        task -> action.run()
    );
  }

  @Override
  public <T> CompletableFuture<T> async(Supplier<T> supplier) {
    Objects.requireNonNull(supplier, "Supplier cannot be null");

    final var resolvedPlugin = resolvePlugin();
    final var future = new CompletableFuture<T>();
    final AsyncScheduler asyncScheduler = Bukkit.getAsyncScheduler();

    // runNow starts the task at once, with no delay.
    asyncScheduler.runNow(resolvedPlugin, task -> {
      try {
        future.complete(supplier.get());
      } catch (Throwable throwable) {
        future.completeExceptionally(throwable);

        // Errors are rethrown so the scheduler thread still sees them, while ordinary exceptions
        // end here once the future holds them.
        if (throwable instanceof Error error) {
          throw error;
        }
      }
    });

    return future;
  }

  @Override
  public boolean ownsCurrentThread() {
    return Bukkit.isPrimaryThread();
  }

  private Plugin resolvePlugin() {
    Plugin cached = plugin;

    if (cached != null) {
      return cached;
    }

    // Double-checked locking: the second read inside the lock stops two racing threads from both
    // calling the supplier.
    synchronized (this) {
      cached = plugin;
      if (cached != null) {
        return cached;
      }

      final Plugin resolved = pluginSource.get();
      // A null from the supplier throws and leaves the cache empty, so the next call asks the
      // supplier again.
      Objects.requireNonNull(resolved, "Plugin source returned null");
      plugin = resolved;

      return resolved;
    }
  }
}

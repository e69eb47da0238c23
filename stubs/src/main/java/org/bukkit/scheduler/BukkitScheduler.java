/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** The main-thread task queue. */
public interface BukkitScheduler {

    /** Queues the task for the next tick on the main thread. */
    void runTask(Plugin plugin, Runnable task);
}

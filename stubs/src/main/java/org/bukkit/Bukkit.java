/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.jspecify.annotations.Nullable;

/** Static access to the one running server. */
public final class Bukkit {

    private static @Nullable Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return Objects.requireNonNull(server, "No server is running");
    }

    /** Installs the running server; the host calls this once it has started. */
    public static void setServer(@Nullable Server running) {
        server = running;
    }

    public static @Nullable Player getPlayer(UUID id) {
        return getServer().getPlayer(id);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return getServer().getOnlinePlayers();
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return getServer().getOfflinePlayer(id);
    }

    public static @Nullable OfflinePlayer getOfflinePlayerIfCached(String name) {
        return getServer().getOfflinePlayerIfCached(name);
    }

    public static @Nullable World getWorld(String name) {
        return getServer().getWorld(name);
    }

    public static Collection<? extends World> getWorlds() {
        return getServer().getWorlds();
    }

    public static PluginManager getPluginManager() {
        return getServer().getPluginManager();
    }

    public static AsyncScheduler getAsyncScheduler() {
        return getServer().getAsyncScheduler();
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return getServer().getGlobalRegionScheduler();
    }

    public static boolean isPrimaryThread() {
        return getServer().isPrimaryThread();
    }
}

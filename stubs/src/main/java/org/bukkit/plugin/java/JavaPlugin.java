/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;

/** The base class of a plugin's main class; the host enables and disables it. */
public abstract class JavaPlugin implements Plugin {

    private @Nullable PluginMeta meta;

    /** Host hook: called once by the server that loads this plugin, before it is enabled. */
    public final void init(PluginMeta meta) {
        this.meta = meta;
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public String getName() {
        return Objects.requireNonNull(meta, "Plugin not loaded").getName();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}

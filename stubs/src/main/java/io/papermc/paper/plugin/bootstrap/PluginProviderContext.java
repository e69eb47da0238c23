/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.bootstrap;

import io.papermc.paper.plugin.configuration.PluginMeta;

/** What the server knows of a plugin while it creates it. */
public interface PluginProviderContext {

    PluginMeta getConfiguration();
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.configuration;

/** What a plugin's descriptor declares. */
public interface PluginMeta {

    String getName();

    /** The fully qualified name of the plugin's main class. */
    String getMainClass();
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.bootstrap;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

/** What a bootstrapper is given before the server has started. */
public interface BootstrapContext extends PluginProviderContext {

    PluginMeta getPluginMeta();

    LifecycleEventManager<BootstrapContext> getLifecycleManager();
}

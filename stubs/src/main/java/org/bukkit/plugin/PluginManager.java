/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.jspecify.annotations.Nullable;

/** Looks plugins up and delivers events to listeners. */
public interface PluginManager {

    @Nullable Plugin getPlugin(String name);

    /** Calls every registered handler whose parameter accepts the event, before returning. */
    void callEvent(Event event);

    void registerEvents(Listener listener, Plugin plugin);
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.lifecycle.event.registrar;

/** A lifecycle event that hands over a registrar, fired again on every reload. */
public interface ReloadableRegistrarEvent<R> {

    R registrar();
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

/** Where a plugin registers handlers for server lifecycle events. */
public interface LifecycleEventManager<O> {

    <E> void registerEventHandler(LifecycleEventType<E> eventType, LifecycleEventHandler<? super E> handler);
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.lifecycle.event.types;

/** Names a kind of lifecycle event whose handlers receive {@code E}. */
public final class LifecycleEventType<E> {

    private final String name;

    LifecycleEventType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}

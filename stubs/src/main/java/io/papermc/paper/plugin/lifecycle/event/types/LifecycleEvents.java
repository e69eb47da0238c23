/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;

/** The lifecycle events a plugin can handle. */
public final class LifecycleEvents {

    /** Fired when the server (re)builds its command tree; handlers register their commands. */
    public static final LifecycleEventType<ReloadableRegistrarEvent<Commands>> COMMANDS =
            new LifecycleEventType<>("commands");

    private LifecycleEvents() {
    }
}

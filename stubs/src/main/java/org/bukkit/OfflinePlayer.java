/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package org.bukkit;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

/** A player known to the server, online or not. */
public interface OfflinePlayer {

    UUID getUniqueId();

    @Nullable String getName();

    boolean hasPlayedBefore();
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package com.destroystokyo.paper.profile;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

/** A player's identity: either part may be unknown. */
public interface PlayerProfile {

    @Nullable UUID getId();

    @Nullable String getName();
}

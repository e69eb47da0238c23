/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.Locale;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/** An online player. */
public interface Player extends LivingEntity, OfflinePlayer, CommandSender {

    @Override
    String getName();

    /** The locale the player's client reports. */
    Locale locale();

    /** Runs tasks where this player's entity lives. */
    EntityScheduler getScheduler();
}

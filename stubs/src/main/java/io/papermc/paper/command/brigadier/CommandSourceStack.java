/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

/** The source a command runs for. */
@FunctionalInterface
public interface CommandSourceStack {

    CommandSender getSender();
}

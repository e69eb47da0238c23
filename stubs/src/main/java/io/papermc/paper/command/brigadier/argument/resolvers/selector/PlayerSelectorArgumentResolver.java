/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.command.brigadier.argument.resolvers.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.List;

import org.bukkit.entity.Player;

/** A parsed player selector, resolved against the source that runs the command. */
public interface PlayerSelectorArgumentResolver {

    List<Player> resolve(CommandSourceStack source) throws CommandSyntaxException;
}

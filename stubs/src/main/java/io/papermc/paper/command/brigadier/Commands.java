/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.Collection;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/** The server's command registrar, handed to COMMANDS lifecycle handlers. */
public interface Commands {

    static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> argumentType) {
        return RequiredArgumentBuilder.argument(name, argumentType);
    }

    /**
     * Registers a root command under its own name and each alias.
     *
     * @return the labels that were registered
     */
    Set<String> register(PluginMeta pluginMeta, LiteralCommandNode<CommandSourceStack> node,
                         @Nullable String description, Collection<String> aliases);
}

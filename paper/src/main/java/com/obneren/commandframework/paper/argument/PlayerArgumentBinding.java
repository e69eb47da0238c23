/*
 * Maps a player argument onto Paper's single-player selector type. When the command runs, it
 * resolves that selector against the executing source and returns the first player matched. Paper
 * handles selector parsing; this binding adds only the rule that an empty match becomes a
 * Brigadier syntax error.
 */
package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;

import org.bukkit.entity.Player;
import org.jspecify.annotations.Nullable;

/**
 * Binds a player argument to Paper's native single-player selector type and
 * reads back the first matched player.
 */
public final class PlayerArgumentBinding implements ArgumentBinding {

    /**
     * Shared exception type; each create() call builds a new CommandSyntaxException with this
     * fixed message.
     */
    private static final SimpleCommandExceptionType NO_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("No player matched the given selector."));

    @Override
    public ArgumentType<?> create(@Nullable ArgumentBounds bounds) {
        // Bounds are ignored because a player selector has no range to constrain.
        return ArgumentTypes.player();
    }

    @Override
    public Object read(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        PlayerSelectorArgumentResolver resolver =
                context.getArgument(name, PlayerSelectorArgumentResolver.class);
        CommandSourceStack source = context.getSource();
        // The selector is evaluated from the executing source, so sender-relative selectors
        // resolve against that sender.
        List<Player> players = resolver.resolve(source);
        if (players.isEmpty()) {
            throw NO_PLAYER.create();
        }
        // The selector type allows a single player, so the list normally holds at most one entry,
        // and getFirst takes it.
        return players.getFirst();
    }
}

package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import org.jspecify.annotations.Nullable;

/**
 * Binding between one argument kind and its Brigadier representation.
 *
 * <p>This is the extension point for kinds the framework does not ship by default.
 * The {@code create} method builds the {@link ArgumentType} used to register the node,
 * while {@code read} reads the parsed value back from the context and converts it
 * to the instance expected by the {@code ArgumentMapping}.</p>
 */
public interface ArgumentBinding {

    /**
     * Creates the Brigadier {@link ArgumentType} used to register the node.
     *
     * @param bounds numeric bounds, may be {@code null}
     * @return native argument type
     */
    ArgumentType<?> create(@Nullable ArgumentBounds bounds);

    /**
     * Reads and converts the parsed value from the command context.
     *
     * @param context Brigadier context containing the command source
     * @param name parsed argument name
     * @return value handed to the extractor registered for the type
     * @throws CommandSyntaxException when the value cannot be read or is invalid
     */
    Object read(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException;
}

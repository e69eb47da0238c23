package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import org.jspecify.annotations.Nullable;

/**
 * Binding for the {@code FLAGS} kind.
 *
 * <p>The rest of the input is read as one greedy string and handed over unparsed;
 * splitting it into flags is left to the mapping.</p>
 */
public final class FlagsArgumentBinding implements ArgumentBinding {

    @Override
    public ArgumentType<?> create(@Nullable final ArgumentBounds bounds) {
        // Bounds are ignored. The greedy string takes the whole remaining input, spaces included.
        return StringArgumentType.greedyString();
    }

    @Override
    public Object read(final CommandContext<CommandSourceStack> context, final String name) {
        // The raw text is returned as is; this binding checks no flag.
        return context.getArgument(name, String.class);
    }
}

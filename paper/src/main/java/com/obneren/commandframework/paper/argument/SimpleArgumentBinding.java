/*
 * Pairs an argument-type factory with the Java class the parsed value is read back as. One class
 * can therefore serve any argument whose Brigadier type already produces the final value. create
 * hands the bounds to the factory, and read asks the context for the named argument as that class.
 */
package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Objects;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * A generic binding: an argument type produced by a factory and read back
 * as a fixed Java class.
 */
public final class SimpleArgumentBinding implements ArgumentBinding {

    /**
     * Called with null when the argument declares no bounds; its result must not be null.
     */
    private final Function<@Nullable ArgumentBounds, ArgumentType<?>> typeFactory;
    private final Class<?> rawType;

    public SimpleArgumentBinding(Function<@Nullable ArgumentBounds, ArgumentType<?>> typeFactory, Class<?> rawType) {
        Objects.requireNonNull(typeFactory, "Type factory cannot be null");
        Objects.requireNonNull(rawType, "Raw type cannot be null");
        this.typeFactory = typeFactory;
        this.rawType = rawType;
    }

    @Override
    public ArgumentType<?> create(@Nullable ArgumentBounds bounds) {
        ArgumentType<?> type = typeFactory.apply(bounds);
        // A null type is rejected when the node is built, and the message names the target class.
        return Objects.requireNonNull(type, "Type factory for " + rawType.getName() + " returned null");
    }

    @Override
    public Object read(CommandContext<CommandSourceStack> context, String name) {
        // Brigadier throws IllegalArgumentException if no argument has this name or the stored
        // value is not a rawType.
        return context.getArgument(name, rawType);
    }
}

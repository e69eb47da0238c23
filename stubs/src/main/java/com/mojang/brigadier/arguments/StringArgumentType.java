/*
 * Stand-in for Mojang's brigadier, which no reachable registry serves: a small working replacement
 * written from this project's callers. Not part of the product.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word, a possibly quoted phrase, or the rest of the line. */
public final class StringArgumentType implements ArgumentType<String> {

    private enum Shape { WORD, QUOTABLE, GREEDY }

    private final Shape shape;

    private StringArgumentType(Shape shape) {
        this.shape = shape;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Shape.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Shape.QUOTABLE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Shape.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return switch (shape) {
            case WORD -> reader.readUnquotedString();
            case QUOTABLE -> reader.readString();
            case GREEDY -> {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                yield rest;
            }
        };
    }
}

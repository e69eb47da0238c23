package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Objects;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * Numeric binding that does not fail while parsing.
 *
 * <p>The node is registered with a {@link LenientNumberType}, which turns an invalid or
 * out-of-range token into a {@link ParsedNumber} with a {@code null} value instead of
 * throwing. {@link #read} rejects such a value with an {@link IllegalArgumentException}.</p>
 */
public final class NumericArgumentBinding implements ArgumentBinding {

    private final Function<String, ? extends Number> parser;

    /**
     * Creates the binding using a parser for the final numeric type.
     *
     * @param parser parser builder, for example integer, long or double
     */
    public NumericArgumentBinding(final Function<String, ? extends Number> parser) {
        this.parser = Objects.requireNonNull(parser, "Numeric parser cannot be null");
    }

    @Override
    public ArgumentType<?> create(@Nullable final ArgumentBounds bounds) {
        // Bounds are applied during parsing, so a value outside them reaches read as invalid.
        return new LenientNumberType(parser, bounds);
    }

    @Override
    public Object read(final CommandContext<CommandSourceStack> context, final String name) {
        final ParsedNumber parsed = context.getArgument(name, ParsedNumber.class);
        // Null means the token was not a number or was out of bounds. Parsing itself succeeded, so
        // the rejection happens here as an IllegalArgumentException, not as a syntax error.
        if (parsed.value() == null) {
            throw new IllegalArgumentException("Not a valid number for argument '" + name + "'");
        }
        return parsed.value();
    }
}

package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.papermc.paper.command.brigadier.argument.CustomArgumentType;

import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * {@link CustomArgumentType} that parses a numeric token leniently — without throwing on
 * an invalid number.
 *
 * <p>The native {@link ArgumentType} ({@code word()}) only reads the token. The parse is
 * done in {@link #parse(StringReader)}: a valid in-range number is kept as is, while an
 * invalid or out-of-bounds one is kept as {@link ParsedNumber#invalid()}.</p>
 */
final class LenientNumberType implements CustomArgumentType<ParsedNumber, String> {

    private final Function<String, ? extends Number> parser;
    private final @Nullable ArgumentBounds bounds;

    /**
     * Creates the lenient numeric type with a parser and optional bounds.
     *
     * @param parser function used to parse the token
     * @param bounds optional bounds applied after parsing
     */
    LenientNumberType(final Function<String, ? extends Number> parser, final @Nullable ArgumentBounds bounds) {
        this.parser = parser;
        this.bounds = bounds;
    }

    /**
     * Parses a numeric token or returns {@link ParsedNumber#invalid()} when it is not a
     * valid number inside the configured bounds.
     */
    @Override
    public ParsedNumber parse(final StringReader reader) {
        // This reads one unquoted token. An empty token still reaches the parser and comes back
        // invalid.
        final String token = reader.readUnquotedString();
        return convert(token);
    }

    /**
     * Returns the native string-based type sent to the client.
     */
    @Override
    public ArgumentType<String> getNativeType() {
        // The client only sees a single word, so it accepts any text and leaves the numeric check
        // to the server.
        return StringArgumentType.word();
    }

    /**
     * Converts the raw token into a {@link ParsedNumber}.
     */
    private ParsedNumber convert(final String token) {
        final Number value;
        try {
            value = parser.apply(token);
        } catch (final RuntimeException e) {
            return ParsedNumber.invalid();
        }
        if (value == null) {
            return ParsedNumber.invalid();
        }
        if (isOutOfBounds(value)) {
            return ParsedNumber.invalid();
        }
        return ParsedNumber.of(value);
    }

    /**
     * Returns whether the numeric value falls outside the configured bounds.
     */
    private boolean isOutOfBounds(final Number value) {
        if (bounds == null) {
            return false;
        }
        // Floating values are compared as doubles, so fractions count. With bounds 1..10, 10.5 is
        // out of range, and NaN, which fails every comparison, is never in range.
        if (value instanceof Double || value instanceof Float) {
            final double number = value.doubleValue();
            return Double.isNaN(number) || number < bounds.min() || number > bounds.max();
        }
        // Integer types are compared as longs and both ends are inclusive. With bounds 1..10, 1
        // and 10 are kept, while 0 and 11 are invalid.
        final long number = value.longValue();
        return number < bounds.min() || number > bounds.max();
    }
}

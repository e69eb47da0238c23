/*
 * Stand-in for Mojang's brigadier, which no reachable registry serves: a small working replacement
 * written from this project's callers. Not part of the product.
 */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

import org.jspecify.annotations.Nullable;

/** A failure to parse or run a command line, optionally pointing at a position in it. */
public class CommandSyntaxException extends Exception {

    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final @Nullable String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, @Nullable String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A failure with the given text at the reader's cursor. */
    public static CommandSyntaxException at(String text, StringReader reader) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString()
                : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    public @Nullable String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** The text before the cursor, marked where parsing stopped. */
    public @Nullable String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        String before = input.substring(Math.max(0, end - CONTEXT_AMOUNT), end);
        return (end > CONTEXT_AMOUNT ? "..." : "") + before + "<--[HERE]";
    }
}

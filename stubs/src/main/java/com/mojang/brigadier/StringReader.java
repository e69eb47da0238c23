/*
 * Stand-in for Mojang's brigadier, which no reachable registry serves: a small working replacement
 * written from this project's callers. Not part of the product.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over the command line that argument types read their tokens from. */
public class StringReader {

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    /** Letters, digits and {@code _ - . +} make up an unquoted token. */
    public static boolean isAllowedInUnquotedString(char c) {
        // Any Unicode letter or digit counts here, while brigadier accepts only ASCII letters and
        // digits.
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads a token in double or single quotes; a backslash escapes the quote or itself. */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char quote = peek();
        if (quote != '"' && quote != '\'') {
            throw CommandSyntaxException.at("Expected quote to start a string", this);
        }
        skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    setCursor(cursor - 1);
                    throw CommandSyntaxException.at("Invalid escape sequence '" + c + "' in quoted string", this);
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw CommandSyntaxException.at("Unclosed quoted string", this);
    }

    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // The token is read with unquoted-string characters, so "5abc" fails as an invalid
        // integer. Brigadier reads only digits, '.' and '-', so it would stop after the 5.
        String token = readUnquotedString();
        if (token.isEmpty()) {
            throw CommandSyntaxException.at("Expected integer", this);
        }
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException invalid) {
            cursor = start;
            throw CommandSyntaxException.at("Invalid integer '" + token + "'", this);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        // Quoted text is not accepted here. Brigadier reads a bool with readString, so a quoted
        // "true" also parses there.
        String token = readUnquotedString();
        if (token.isEmpty()) {
            throw CommandSyntaxException.at("Expected bool", this);
        }
        if (token.equals("true")) {
            return true;
        }
        if (token.equals("false")) {
            return false;
        }
        cursor = start;
        throw CommandSyntaxException.at("Invalid bool, expected true or false but found '" + token + "'", this);
    }
}

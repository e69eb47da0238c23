/*
 * Splits flag input into tokens on unquoted whitespace. Double quotes group text and are dropped,
 * and backslash-quote yields a literal quote. Each call runs on a fresh instance, so the token
 * list, buffer and quote state are never shared between calls.
 */
package com.obneren.commandframework.flag;

import com.obneren.commandframework.argument.FlagParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a flag input segment into whitespace-delimited tokens, honouring quoted strings so a quoted value may
 * contain whitespace, and treating {@code \"} as a literal quote.
 */
final class FlagTokenizer {

    private final List<String> tokens = new ArrayList<>();
    private final StringBuilder current = new StringBuilder();
    private boolean inQuotes = false;
    /**
     * Kept apart from current's length so that an empty quoted value "" still produces an empty
     * token.
     */
    private boolean hasToken = false;

    private FlagTokenizer() {
    }

    static List<String> tokenize(String input) {
        return new FlagTokenizer().run(input);
    }

    private List<String> run(String input) {
        for (int characterIndex = 0; characterIndex < input.length(); characterIndex++) {
            // consume returns the index of the last character it used, and the loop's increment
            // then moves past it; this is how an escape consumes two characters.
            characterIndex = consume(input, characterIndex);
        }
        return finish();
    }

    private int consume(String input, int characterIndex) {
        char character = input.charAt(characterIndex);
        // Only a backslash before a quote is an escape. Any other backslash, or one at the very
        // end, is kept as a literal character.
        if (character == '\\' && characterIndex + 1 < input.length()) {
            char next = input.charAt(characterIndex + 1);
            if (next == '"') {
                current.append('"');
                hasToken = true;
                return characterIndex + 1;
            }
        }
        if (character == '"') {
            inQuotes = !inQuotes;
            hasToken = true;
            return characterIndex;
        }
        if (Character.isWhitespace(character) && !inQuotes) {
            flush();
            return characterIndex;
        }
        current.append(character);
        hasToken = true;
        return characterIndex;
    }

    private void flush() {
        if (!hasToken) {
            return;
        }
        tokens.add(current.toString());
        current.setLength(0);
        hasToken = false;
    }

    private List<String> finish() {
        // An unmatched quote fails instead of being closed silently at the end of input.
        if (inQuotes) {
            throw new FlagParseException("Unterminated quoted value.");
        }
        flush();
        return tokens;
    }
}

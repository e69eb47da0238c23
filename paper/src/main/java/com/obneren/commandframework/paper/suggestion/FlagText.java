package com.obneren.commandframework.paper.suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Tokenization helpers operating on the text before the cursor.
 */
final class FlagText {

    private FlagText() {}

    /**
     * Splits text before the cursor into tokens: spaces separate tokens, except inside a
     * double-quoted run, where the quoted text stays one token (a quote preceded by a backslash
     * is kept as text rather than treated as a delimiter). Unescaped quote characters are dropped
     * from the tokens.
     */
    static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < text.length(); i++) {
            // Quote state is carried from each character to the next.
            inQuotes = consume(text.charAt(i), inQuotes, current, tokens, i, text);
        }
        // Emits the trailing token; an unclosed quote keeps the rest of the text as one token.
        flush(current, tokens);
        return tokens;
    }

    private static boolean consume(
            char character, boolean inQuotes, StringBuilder current, List<String> tokens, int index, String text) {
        // The index check avoids reading before the string; an escaped quote is kept together with
        // its backslash.
        if (character == '"' && (index == 0 || text.charAt(index - 1) != '\\')) {
            return !inQuotes;
        }
        if (character == ' ' && !inQuotes) {
            // Runs of spaces produce no empty tokens because flush skips an empty buffer.
            flush(current, tokens);
            return false;
        }
        current.append(character);
        return inQuotes;
    }

    private static void flush(StringBuilder current, List<String> tokens) {
        if (!current.isEmpty()) {
            tokens.add(current.toString());
            current.setLength(0);
        }
    }

    /** {@code --flag=value} minus its assignment: the part naming the flag. */
    static String stripAssign(String token) {
        int assignIndex = token.indexOf('=');
        if (assignIndex < 0) {
            return token;
        }
        return token.substring(0, assignIndex);
    }

    /** Removes the leading dashes of a flag token, leaving the bare name or alias. */
    static String stripDashes(String token) {
        int start = 0;
        // Every leading dash is removed: "---x" gives "x" and a token of only dashes gives "".
        while (start < token.length() && token.charAt(start) == '-') {
            start++;
        }
        return token.substring(start);
    }

    /** Start of the last token; flag and value suggestions replace only that span. */
    static int lastTokenStart(String remaining) {
        // Only spaces count here, quotes are ignored; text with no space gives 0, so all of it is
        // the last token.
        int lastSpace = remaining.lastIndexOf(' ');
        return lastSpace + 1;
    }
}

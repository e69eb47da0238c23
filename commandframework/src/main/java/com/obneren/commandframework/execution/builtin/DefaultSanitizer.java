/*
 * Rebuilds the argument list with each String capped at maxLength UTF-16 chars and, when enabled,
 * backslash-escaped; non-string arguments pass through as the same objects. The input list is not
 * modified, and a new list in the original order is returned.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.execution.Sanitizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Caps string arguments at a maximum character count and optionally escapes MiniMessage tags.
 *
 * <p>An argument is truncated so that a truncated string never ends in a dangling high surrogate that
 * would yield malformed UTF-16.</p>
 */
public final class DefaultSanitizer implements Sanitizer {

    private final int maxLength;
    private final boolean escapeTags;

    /**
     * Creates a sanitizer with a maximum string length and without tag escaping.
     *
     * @param maxLength the maximum number of characters allowed per string argument, must be greater than zero
     */
    public DefaultSanitizer(int maxLength) {
        this(maxLength, false);
    }

    /**
     * Creates a sanitizer with explicit configuration values for string truncation and tag escaping.
     *
     * @param maxLength the maximum number of characters allowed per string argument, must be greater than zero
     * @param escapeTags {@code true} to escape tag openings with a backslash
     */
    public DefaultSanitizer(int maxLength, boolean escapeTags) {
        // Rejects zero and negative limits at construction, so sanitize never has to check the
        // bound.
        if (maxLength <= 0) {
            throw new IllegalArgumentException("The maximum length constraint must be a positive integer");
        }
        this.maxLength = maxLength;
        this.escapeTags = escapeTags;
    }

    @Override
    public List<Object> sanitize(List<Object> arguments) {
        Objects.requireNonNull(arguments, "Arguments list cannot be null");
        List<Object> sanitized = new ArrayList<>(arguments.size());
        for (Object argument : arguments) {
            Object clean = sanitizeArgument(argument);
            sanitized.add(clean);
        }
        return sanitized;
    }

    private Object sanitizeArgument(Object argument) {
        if (argument instanceof String text) {
            String capped = cap(text);
            if (!escapeTags) {
                return capped;
            }
            // Escaping runs after capping, so the result can exceed maxLength: "<<" with limit 2
            // becomes four chars.
            return escapeTags(capped);
        }
        return argument;
    }

    /**
     * Truncates the given text to the maximum length without leaving a dangling high surrogate.
     */
    private String cap(String text) {
        if (text.length() <= maxLength) {
            return text;
        }

        int end = maxLength;
        // Drop a trailing high surrogate with no matching low surrogate, such as the high half of a
        // pair that the cut splits, which is always malformed regardless of what follows the
        // substring. A complete pair before the cut stays.
        while (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }

    private String escapeTags(String text) {
        // Backslashes are doubled before '<' is escaped; in the reverse order the backslash just
        // inserted before each '<' would itself be doubled.
        return text.replace("\\", "\\\\").replace("<", "\\<");
    }
}

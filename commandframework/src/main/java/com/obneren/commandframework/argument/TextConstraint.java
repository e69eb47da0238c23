/*
 * Holds the length bounds and optional pattern for a text argument, and checks a value against
 * them by returning a short message for the first bound it breaks.
 */
package com.obneren.commandframework.argument;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

/** Bounds for a String argument: an optional regex pattern, plus a min/max length. */
public record TextConstraint(Optional<Pattern> pattern, int minLength, int maxLength) {

    public TextConstraint {
        Objects.requireNonNull(pattern, "Pattern optional cannot be null");
        if (minLength < 0) {
            throw new IllegalArgumentException("Minimum length cannot be negative");
        }
        // Equal bounds are allowed, so a minLength and maxLength of 3 accept only values of
        // exactly three characters.
        if (maxLength < minLength) {
            throw new IllegalArgumentException("Maximum length cannot be less than minimum length");
        }
    }

    /** Returns a failure message, or empty if {@code value} satisfies every bound. */
    public Optional<String> validate(String value) {
        // Length is checked before the pattern, so a value that is too short gets the length
        // message even if it would also fail the pattern. matches() requires the whole value to
        // match, not just a substring.
        if (value.length() < minLength) {
            return Optional.of("must be at least " + minLength + " characters long");
        } else if (value.length() > maxLength) {
            return Optional.of("must be at most " + maxLength + " characters long");
        } else if (pattern.isPresent() && !pattern.get().matcher(value).matches()) {
            return Optional.of("does not match the required format");
        }

        return Optional.empty();
    }
}

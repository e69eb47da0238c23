/*
 * Value-type tag for how input parses; as a record it is compared by its id string.
 */
package com.obneren.commandframework.argument;

import java.util.Objects;

/**
 * A platform-neutral tag describing how an argument parses out of user input.
 *
 * <p>A record rather than an enum so custom argument types can introduce their own kind
 * without changing this type.
 *
 * @param id a stable, human-readable identifier for the kind (e.g. {@code "string"}, {@code "integer"}).
 */
public record ArgumentKind(String id) {

    /**
     * A single word. See {@link #GREEDY_STRING} for the rest-of-line variant.
     */
    public static final ArgumentKind STRING = new ArgumentKind("string");

    /**
     * The rest of the command line.
     */
    public static final ArgumentKind GREEDY_STRING = new ArgumentKind("greedy_string");

    /**
     * Each built-in kind is a plain record instance, so a custom kind made with the same id, such
     * as new ArgumentKind("integer"), equals INTEGER.
     */
    public static final ArgumentKind INTEGER = new ArgumentKind("integer");
    public static final ArgumentKind LONG = new ArgumentKind("long");
    public static final ArgumentKind DOUBLE = new ArgumentKind("double");
    public static final ArgumentKind BOOLEAN = new ArgumentKind("boolean");
    public static final ArgumentKind UUID = new ArgumentKind("uuid");

    /**
     * The kind used for flags.
     */
    public static final ArgumentKind FLAGS = new ArgumentKind("flags");

    /**
     * Rejects null and whitespace-only ids, so "" and "  " both throw at construction.
     */
    public ArgumentKind {
        Objects.requireNonNull(id, "Argument kind id cannot be null");
        if (id.isBlank()) {
            throw new IllegalArgumentException("Argument kind id cannot be empty or blank");
        }
    }
}

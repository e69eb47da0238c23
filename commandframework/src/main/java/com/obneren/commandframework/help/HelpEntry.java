/*
 * Immutable value for one help line: the command path, the usage text, and an optional description
 * and permission, validated when constructed.
 */
package com.obneren.commandframework.help;

import com.obneren.commandframework.domain.model.CommandPath;

import java.util.Objects;
import java.util.Optional;

/**
 * One executable command as presented by help: its full path, a usage line, and the optional description and
 * permission. A flag-bearing command's usage carries a {@code [flags]} segment.
 *
 * <p>Produced purely from the tree by
 * {@link com.obneren.commandframework.help.CommandHelp}; permission filtering is left to the caller.
 *
 * @param path        the command's full path
 * @param usage       a usage line (label names, {@code <required>} / {@code [optional]} arguments)
 * @param description the declared one-line description, or empty
 * @param permission  the declared permission, or empty
 * @see com.obneren.commandframework.help.CommandHelp
 */
public record HelpEntry(CommandPath path, String usage, Optional<String> description, Optional<String> permission) {

    /**
     * Validates the help entry.
     *
     * @throws NullPointerException     if any component is null
     * @throws IllegalArgumentException if {@code usage} is blank
     */
    public HelpEntry {
        // Checks run in component order, so a null path is reported before a bad usage. A usage of
        // only spaces is rejected like an empty one. The Optionals themselves must be non-null,
        // and absence is expressed as Optional.empty().
        Objects.requireNonNull(path, "Path cannot be null");
        Objects.requireNonNull(usage, "Usage cannot be null");
        if (usage.isBlank()) {
            throw new IllegalArgumentException("Usage cannot be empty or blank");
        }
        Objects.requireNonNull(description, "Description cannot be null");
        Objects.requireNonNull(permission, "Permission cannot be null");
    }
}

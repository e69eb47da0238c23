/*
 * Validated, immutable command name plus aliases: the compact constructor rejects null or blank
 * names and aliases, an alias equal to the name, and repeated aliases, then keeps an unmodifiable
 * copy of the list.
 */
package com.obneren.commandframework.domain.model;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Imutabiliza e valida nome base e aliases.
 */
public record CommandLabel(String name, List<String> aliases) {

    public CommandLabel {
        Objects.requireNonNull(name, "Command name cannot be null");
        if (name.isBlank()) {
            throw new IllegalArgumentException("Command name cannot be empty or blank");
        }
        
        Objects.requireNonNull(aliases, "Aliases list cannot be null");
        HashSet<String> seen = new HashSet<>();
        for (String alias : aliases) {
            Objects.requireNonNull(alias, "Alias cannot be null");
            if (alias.isBlank()) {
                throw new IllegalArgumentException("Alias cannot be empty or blank");
            }
            // The comparison is case-sensitive, so the name "home" with the alias "Home" passes.
            if (alias.equals(name)) {
                throw new IllegalArgumentException("Alias '" + alias + "' cannot equal the command name");
            }
            // HashSet.add returns false for an alias already seen; for aliases ["h", "h"] the
            // second "h" throws.
            if (!seen.add(alias)) {
                throw new IllegalArgumentException("Duplicate alias: '" + alias + "'");
            }
        }
        // Copying after validation detaches the record from later changes to the caller's list.
        aliases = List.copyOf(aliases);
    }

    /**
     * Fabrica CommandLabel a partir de nome e aliases dinâmicos.
     */
    public static CommandLabel of(String name, String... aliases) {
        Objects.requireNonNull(aliases, "Aliases array cannot be null");
        // List.of rejects a null element with its own NullPointerException before the
        // constructor's alias checks run.
        return new CommandLabel(name, List.of(aliases));
    }
}

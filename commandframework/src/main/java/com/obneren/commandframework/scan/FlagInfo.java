/*
 * Immutable description of one flag's name, aliases and switch status, validated when constructed.
 */
package com.obneren.commandframework.scan;

import java.util.List;
import java.util.Objects;

/**
 * The surface of one flag: the addressable flag name, any aliases, and whether it is a value-less switch.
 *
 * @param name       the addressable flag name, without any leading dashes
 * @param aliases    additional addressable names for the same flag
 * @param switchFlag whether the flag is a present-or-absent switch with no value
 */
public record FlagInfo(String name, List<String> aliases, boolean switchFlag) {

    /**
     * Validates the flag metadata.
     *
     * @throws NullPointerException     if any component or alias entry is null
     * @throws IllegalArgumentException if {@code name} is blank or any alias is blank
     */
    public FlagInfo {
        // The name and every alias must be non-null and non-blank. Aliases are checked one by one,
        // so the first bad entry is reported. They are then copied to an unmodifiable list, so
        // later changes to the caller's list do not affect the record. Duplicate aliases and an
        // alias equal to the name are not rejected here.
        Objects.requireNonNull(name, "Flag name cannot be null");
        if (name.isBlank()) {
            throw new IllegalArgumentException("Flag name cannot be empty or blank");
        }
        Objects.requireNonNull(aliases, "Flag aliases cannot be null");
        for (String alias : aliases) {
            Objects.requireNonNull(alias, "Flag alias cannot be null");
            if (alias.isBlank()) {
                throw new IllegalArgumentException("Flag alias cannot be empty or blank");
            }
        }
        aliases = List.copyOf(aliases);
    }
}

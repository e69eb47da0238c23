/*
 * Pairs a player with a command name to identify one cooldown. The constructor rejects a null
 * player, a null command, and a blank command such as three spaces.
 */
package com.obneren.commandframework.cache;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.Objects;

/** Stable identity of a cooldown measurement. */
public record CooldownKey(PlayerId player, String command) {

    public CooldownKey {
        Objects.requireNonNull(player, "Player identity cannot be null");
        Objects.requireNonNull(command, "Command identity cannot be null");
        if (command.isBlank()) {
            throw new IllegalArgumentException("Command identity cannot be empty or blank");
        }
    }
}

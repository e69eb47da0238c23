/*
 * Non-null UUID wrapper for a player's identity, built either from a UUID or by parsing its string
 * form.
 */
package com.obneren.commandframework.domain.value;

import java.util.Objects;
import java.util.UUID;

/**
 * Representa a identidade canônica do jogador no framework.
 */
public record PlayerId(UUID value) {

    public PlayerId {
        Objects.requireNonNull(value, "Player identity UUID cannot be null");
    }

    /**
     * Fabrica o value object de identidade do jogador usando UUID.
     */
    public static PlayerId of(UUID value) {
        return new PlayerId(value);
    }

    /**
     * Fabrica o value object de identidade do jogador a partir de uma string UUID.
     */
    public static PlayerId fromString(String raw) {
        Objects.requireNonNull(raw, "Raw UUID string cannot be null");
        // UUID.fromString throws IllegalArgumentException for text not in UUID form, so no
        // PlayerId is created from it.
        UUID uuid = UUID.fromString(raw);
        return new PlayerId(uuid);
    }
}

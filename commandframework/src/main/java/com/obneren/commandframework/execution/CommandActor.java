/*
 * Models the command sender with three message channels, a rich-text channel that falls back to
 * info, a permission check and an optional player identity. The default methods derive the player
 * test, the UUID and the throwing require variants from playerId, so an implementation need only
 * supply it together with the abstract messaging, permission and name methods.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

/**
 * Portable view of the command sender.
 */
public interface CommandActor {

    void sendSuccess(String message);

    void sendError(String message);

    void sendInfo(String message);

    /**
     * Sends {@code miniMessage} as rich text; by default it is sent as plain info text.
     */
    default void sendRich(String miniMessage) {
        // Implementations without rich-text support therefore show the raw markup as info text.
        sendInfo(miniMessage);
    }

    boolean hasPermission(String permission);

    /**
     * Identity of the sender when it is a player, or empty for a non-player sender.
     */
    Optional<PlayerId> playerId();

    /** Whether this actor is a player. */
    default boolean isPlayer() {
        return playerId().isPresent();
    }

    /** The player's identity, or {@link NotAPlayerException} for a non-player sender. */
    default PlayerId requirePlayerId() {
        // The exception carries the sender's name so a console sender is identified in the
        // failure.
        return playerId().orElseThrow(() -> new NotAPlayerException(name()));
    }

    /**
     * Unique identifier of the sender, or empty for a non-player sender.
     */
    default Optional<UUID> uniqueId() {
        // The UUID is the one wrapped by PlayerId and is empty exactly when playerId is empty.
        return playerId().map(PlayerId::value);
    }

    /** The sender's unique id, or {@link NotAPlayerException} for a non-player sender. */
    default UUID requireUniqueId() {
        return requirePlayerId().value();
    }

    String name();

    /**
     * Preferred localization for messages sent to this actor; {@link Locale#ROOT} by default.
     */
    default Locale locale() {
        return Locale.ROOT;
    }
}

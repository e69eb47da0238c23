package com.obneren.commandframework.paper.argument;

import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Exception thrown when a command argument cannot be converted into its expected type.
 *
 * <p>The exception separates what goes to the player from what goes to the server:</p>
 * <ul>
 *     <li>{@link #safeMessage()} contains a <b>safe</b> message for the player;</li>
 *     <li>the {@code cause} keeps technical detail intended for logs only.</li>
 * </ul>
 */
public final class ArgumentResolutionException extends RuntimeException {

    /**
     * The field is transient, so it is not written when the exception is serialized and is null in
     * a deserialized copy.
     */
    private final transient Component safeMessage;

    /**
     * Creates the exception with a safe player-facing message and an internal cause
     * kept for logs.
     *
     * @param safeMessage safe player-facing message
     * @param cause technical cause kept for server-side diagnostics
     */
    public ArgumentResolutionException(final Component safeMessage, final Throwable cause) {
        // The plain-text form becomes getMessage(), so logs show the same words the player sees,
        // without formatting.
        super(PlainTextComponentSerializer.plainText().serialize(safeMessage), cause);
        this.safeMessage = Objects.requireNonNull(safeMessage, "Message cannot be null");
    }

    /**
     * Returns the message safe to show to the player.
     *
     * @return safe player-facing Adventure component
     */
    public Component safeMessage() {
        return safeMessage;
    }
}

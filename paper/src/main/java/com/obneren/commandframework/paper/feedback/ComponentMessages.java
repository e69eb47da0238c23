package com.obneren.commandframework.paper.feedback;

import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * Small Adventure component helpers for common command feedback colors.
 */
public final class ComponentMessages {

    /**
     * Static helpers only; no instances.
     */
    private ComponentMessages() {
    }

    /**
     * Creates a green plain-text component used for success feedback.
     *
     * @param message message text
     * @return component message
     */
    public static Component success(String message) {
        Objects.requireNonNull(message, "Message cannot be null");
        // Component.text does not parse tags; the text is shown as given.
        return Component.text(message, NamedTextColor.GREEN);
    }

    /**
     * Creates a red plain-text component used for error feedback.
     *
     * @param message message text
     * @return component message
     */
    public static Component error(String message) {
        Objects.requireNonNull(message, "Message cannot be null");
        return Component.text(message, NamedTextColor.RED);
    }

    /**
     * Creates an uncolored plain-text component for neutral feedback.
     *
     * @param message message text
     * @return component message
     */
    public static Component plain(String message) {
        Objects.requireNonNull(message, "Message cannot be null");
        return Component.text(message);
    }

    /**
     * Parses a MiniMessage template into a component with no placeholders.
     *
     * @param miniMessage MiniMessage template
     * @return parsed component
     */
    public static Component rich(String miniMessage) {
        Objects.requireNonNull(miniMessage, "Message cannot be null");
        // Tags in the string are interpreted, so text from players should not be put into the
        // template directly.
        return MiniMessage.miniMessage().deserialize(miniMessage);
    }

    /**
     * Parses a MiniMessage template into a component, resolving {@code <name>} placeholders from the
     * given resolvers. Use {@link MessageRenderer#literal(String, String)} for values that must not be
     * interpreted as MiniMessage.
     *
     * @param miniMessage MiniMessage template
     * @param placeholders tag resolvers mapping placeholder names to replacement tags
     * @return parsed component
     */
    public static Component rich(String miniMessage, TagResolver... placeholders) {
        Objects.requireNonNull(miniMessage, "Message cannot be null");
        // Placeholders apply only to this call; with none given, this behaves like rich(String).
        return MiniMessage.miniMessage().deserialize(miniMessage, placeholders);
    }
}

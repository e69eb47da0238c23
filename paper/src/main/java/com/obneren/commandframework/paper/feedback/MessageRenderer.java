package com.obneren.commandframework.paper.feedback;

import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * Renders command message templates as Adventure components.
 */
public final class MessageRenderer {

    /**
     * Shared default MiniMessage instance, used by the no-argument constructor.
     */
    private static final MiniMessage DEFAULT_MINI_MESSAGE = MiniMessage.miniMessage();

    private final MiniMessage miniMessage;

    /**
     * Creates a renderer using MiniMessage's default instance.
     */
    public MessageRenderer() {
        this(DEFAULT_MINI_MESSAGE);
    }

    /**
     * Creates a renderer using the supplied MiniMessage instance.
     *
     * @param miniMessage MiniMessage instance used for rendering
     */
    public MessageRenderer(MiniMessage miniMessage) {
        this.miniMessage = Objects.requireNonNull(miniMessage, "MiniMessage cannot be null");
    }

    /**
     * Renders a MiniMessage template.
     *
     * @param template template to render
     * @param placeholders placeholder tag resolvers
     * @return rendered component
     */
    public Component render(String template, TagResolver... placeholders) {
        Objects.requireNonNull(template, "Template cannot be null");
        // Placeholders apply to this call only; the template itself is always parsed as
        // MiniMessage.
        return miniMessage.deserialize(template, placeholders);
    }

    /**
     * Creates a placeholder that is inserted as plain text instead of being parsed as MiniMessage.
     *
     * @param name placeholder name
     * @param value unsafe value to insert
     * @return safe placeholder resolver
     */
    public static TagResolver literal(String name, String value) {
        // The value is inserted as plain text, so tags inside it, such as "<red>" in a player
        // name, are not interpreted.
        return Placeholder.unparsed(name, value);
    }
}

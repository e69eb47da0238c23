package com.obneren.commandframework.paper.feedback;

import java.util.Objects;

import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;

/**
 * Small facade for colorized command feedback on Bukkit-compatible senders.
 */
public final class PaperFeedback {

    /**
     * Static helpers only; no instances.
     */
    private PaperFeedback() {
    }

    /**
     * Sends green success feedback.
     *
     * @param recipient command sender
     * @param message message text
     */
    public static void sendSuccess(CommandSender recipient, String message) {
        // Only the recipient is checked here; ComponentMessages rejects a null message.
        Objects.requireNonNull(recipient, "Recipient cannot be null");
        recipient.sendMessage(ComponentMessages.success(message));
    }

    /**
     * Sends red error feedback.
     *
     * @param recipient command sender
     * @param message message text
     */
    public static void sendError(CommandSender recipient, String message) {
        Objects.requireNonNull(recipient, "Recipient cannot be null");
        // Red plain text; tags in the message are not parsed.
        recipient.sendMessage(ComponentMessages.error(message));
    }

    /**
     * Sends plain informational feedback.
     *
     * @param recipient command sender
     * @param message message text
     */
    public static void sendInfo(CommandSender recipient, String message) {
        Objects.requireNonNull(recipient, "Recipient cannot be null");
        // Uncolored plain text; tags are not parsed.
        recipient.sendMessage(ComponentMessages.plain(message));
    }

    /**
     * Sends a MiniMessage template rendered as an Adventure component, resolving {@code <name>}
     * placeholders from the given resolvers.
     *
     * @param recipient command sender
     * @param miniMessage MiniMessage template
     * @param placeholders placeholder tag resolvers
     */
    public static void sendRich(CommandSender recipient, String miniMessage, TagResolver... placeholders) {
        // The template is parsed as MiniMessage; pass raw values through MessageRenderer.literal.
        Objects.requireNonNull(recipient, "Recipient cannot be null");
        recipient.sendMessage(ComponentMessages.rich(miniMessage, placeholders));
    }
}

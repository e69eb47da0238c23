package com.obneren.commandframework.paper.adapter;

import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.paper.feedback.ComponentMessages;
import com.obneren.commandframework.paper.feedback.FeedbackAudience;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Paper implementation of {@link CommandActor}, used both for console and players.
 */
public final class PaperActor implements CommandActor, FeedbackAudience {

    /**
     * The sender is read from this stack on every call instead of being cached, so each message
     * and permission check goes to the stack's current sender.
     */
    private final CommandSourceStack source;

    /**
     * Creates an actor wrapper for the given Paper source stack.
     *
     * @param source native Paper source stack
     */
    public PaperActor(CommandSourceStack source) {
        // Null is rejected here so that every later getSender() call has a stack to read from.
        Objects.requireNonNull(source, "Command source stack cannot be null");
        this.source = source;
    }

        /**
         * Sends a success message rendered through {@link ComponentMessages#success(String)}.
         */
    @Override
    public void sendSuccess(String message) {
        source.getSender().sendMessage(ComponentMessages.success(message));
    }

        /**
         * Sends an error message rendered through {@link ComponentMessages#error(String)}.
         */
    @Override
    public void sendError(String message) {
        source.getSender().sendMessage(ComponentMessages.error(message));
    }

        /**
         * Sends a non-formatted informational message.
         */
    @Override
    public void sendInfo(String message) {
        source.getSender().sendMessage(ComponentMessages.plain(message));
    }

        /**
         * Sends a MiniMessage payload rendered through {@link ComponentMessages#rich(String)}.
         */
    @Override
    public void sendRich(String miniMessage) {
        source.getSender().sendMessage(ComponentMessages.rich(miniMessage));
    }

        /**
         * Sends an already built Adventure error component.
         */
    @Override
    public void sendError(Component message) {
        // The component is sent unchanged, with none of the ComponentMessages styling, so the
        // caller's component must carry its own formatting.
        source.getSender().sendMessage(message);
    }

        /**
         * Sends an already built Adventure informational component.
         */
    @Override
    public void sendInfo(Component message) {
        source.getSender().sendMessage(message);
    }

        /**
     * Checks whether the native Bukkit sender holds the given permission node.
     *
     * <p>This reflects the live permissions of the underlying {@code CommandSender}.
         */
    @Override
    public boolean hasPermission(String permission) {
        return source.getSender().hasPermission(permission);
    }

        /**
     * Returns the stable player identifier when the source belongs to a player.
     *
     * @return player id when available, otherwise empty for console-like senders
         */
    @Override
    public Optional<PlayerId> playerId() {
        // Only a Player sender has a UUID here; the console and any other non-player sender yield
        // empty.
        if (source.getSender() instanceof Player player) {
            return Optional.of(PlayerId.of(player.getUniqueId()));
        }
        return Optional.empty();
    }

        /**
         * Returns the sender display name based on the native Bukkit sender.
         */
    @Override
    public String name() {
        return source.getSender().getName();
    }

        /**
     * Resolves the effective locale for the current source.
     *
     * <p>Player senders expose their client locale. Non-player senders do not have a
     * native client locale, so {@link Locale#ROOT} is returned.
     */
    @Override
    public Locale locale() {
        if (source.getSender() instanceof Player player) {
            // This is the client locale the player reported, not the server's default locale.
            return player.locale();
        }
        // This is never null, so callers can format text without a null check even for
        // console-like senders.
        return Locale.ROOT;
    }
}

package com.obneren.commandframework.paper.event;

import java.util.List;
import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired immediately before a command runs. Cancelling it stops dispatch without producing a result.
 */
public final class CommandPreExecuteEvent extends Event implements Cancellable {

    /**
     * One static HandlerList per event class, shared by getHandlers and getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final CommandSender sender;
    private final List<String> path;
    private final String input;
    /**
     * Starts false; listeners may flip it during the event call.
     */
    private boolean cancelled;

    /**
     * Creates the event before a command is dispatched.
     *
     * @param sender Bukkit sender that issued the command
     * @param path normalized command path
     * @param input raw command input
     */
    public CommandPreExecuteEvent(CommandSender sender, List<String> path, String input) {
        this.sender = Objects.requireNonNull(sender, "Sender cannot be null");
        // Unmodifiable snapshot; null lists or elements are rejected.
        this.path = List.copyOf(path);
        // The raw input is kept as typed, next to the normalized path.
        this.input = Objects.requireNonNull(input, "Input cannot be null");
    }

    /**
     * @return Bukkit sender that issued the command
     */
    public CommandSender getSender() {
        return sender;
    }

    /**
     * @return normalized command path
     */
    public List<String> getPath() {
        return path;
    }

    /**
     * @return raw command input
     */
    public String getInput() {
        return input;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * @return static Bukkit handler list
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

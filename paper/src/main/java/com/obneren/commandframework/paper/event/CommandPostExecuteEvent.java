package com.obneren.commandframework.paper.event;

import com.obneren.commandframework.domain.result.CommandResult;

import java.util.List;
import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a command has been dispatched, with the outcome.
 */
public final class CommandPostExecuteEvent extends Event {

    /**
     * Bukkit expects one static HandlerList per event class, returned by both getHandlers and
     * getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final CommandSender sender;
    private final List<String> path;
    private final CommandResult result;

    /**
     * Creates the event for a dispatched command.
     *
     * @param sender Bukkit sender that issued the command
     * @param path normalized command path
     * @param result execution result; never {@code null}
     */
    public CommandPostExecuteEvent(CommandSender sender, List<String> path, CommandResult result) {
        this.sender = Objects.requireNonNull(sender, "Sender cannot be null");
        // List.copyOf rejects a null list or null elements and takes an unmodifiable snapshot, so
        // later changes to the caller's list are not seen.
        this.path = List.copyOf(path);
        this.result = Objects.requireNonNull(result, "Result cannot be null");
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
     * @return dispatch outcome
     */
    public CommandResult getResult() {
        return result;
    }

    @Override
    public HandlerList getHandlers() {
        // Same instance as getHandlerList.
        return HANDLERS;
    }

    /**
     * @return static Bukkit handler list
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

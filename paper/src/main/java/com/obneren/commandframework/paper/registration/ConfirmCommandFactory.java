package com.obneren.commandframework.paper.registration;

import com.obneren.commandframework.execution.ConfirmationGate;
import com.obneren.commandframework.paper.adapter.PaperActor;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.MessageRenderer;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.Objects;

/**
 * Builds the reserved {@code /confirm} Brigadier literal that completes a
 * {@code @Confirm}-protected command for the invoking player.
 */
public final class ConfirmCommandFactory {

    private final ConfirmationGate confirmationGate;
    private final CommandMessages messages;
    /**
     * A single renderer serves every /confirm invocation handled by this factory.
     */
    private final MessageRenderer renderer = new MessageRenderer();

    /**
     * Creates a factory backed by the confirmation gate and command messages.
     *
     * @param confirmationGate gate holding pending {@code @Confirm} commands
     * @param messages CommandFramework messages
     */
    public ConfirmCommandFactory(
            final ConfirmationGate confirmationGate,
            final CommandMessages messages
    ) {
        Objects.requireNonNull(confirmationGate, "Confirmation gate cannot be null");
        Objects.requireNonNull(messages, "Command messages cannot be null");
        this.confirmationGate = confirmationGate;
        this.messages = messages;
    }

    /**
     * Builds the {@code /confirm} literal that executes the pending command
     * for the invoking player.
     *
     * @return reserved {@code /confirm} command node
     */
    public LiteralCommandNode<CommandSourceStack> build() {
        return Commands.literal("confirm")
                .executes(context -> {
                    run(context);
                    // Returns SINGLE_SUCCESS whether or not anything was confirmed. Failures reach
                    // the sender only as error messages.
                    return Command.SINGLE_SUCCESS;
                })
                .build();
    }

    private void run(final CommandContext<CommandSourceStack> context) {
        final var source = context.getSource();
        final var actor = new PaperActor(source);
        final var maybePlayer = actor.playerId();
        // Confirmation requires a player id. Any sender without one gets an error and the gate is
        // not consulted.
        if (maybePlayer.isEmpty()) {
            actor.sendError(renderer.render(this.messages.confirmOnlyPlayers()));
            return;
        }
        final var player = maybePlayer.get();
        final var confirmed = confirmationGate.confirm(player, actor);
        // A false result is reported as there being nothing to confirm for this player.
        if (!confirmed) {
            actor.sendError(renderer.render(this.messages.nothingToConfirm()));
        }
    }
}

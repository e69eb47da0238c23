/*
 * Turns rejection and failure outcomes into a single error message for the actor. Failure,
 * ParseError and ConditionFailed send their own text, while permission, player-only and cooldown
 * results send fixed wording.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.result.CommandResult;

/**
 * Renders failing {@link CommandResult}s through {@link CommandActor#sendError(String)}. Any other
 * result sends nothing.
 */
public final class DefaultCommandResultRenderer implements CommandResultRenderer {

    @Override
    public void render(final CommandActor actor, final CommandResult result) {
        switch (result) {
            case CommandResult.Failure(var message) -> actor.sendError(message);
            case CommandResult.ParseError(var message) -> actor.sendError(message);
            // The permission node is bound but not shown; the actor sees only the generic
            // sentence.
            case CommandResult.NoPermission(var permission) ->
                    actor.sendError("You do not have permission to run this command.");
            case CommandResult.NotPlayer ignored ->
                    actor.sendError("This command can only be run by a player.");
            case CommandResult.ConditionFailed(var reason) -> actor.sendError(reason);
            // The remaining duration is bound but left out of the message.
            case CommandResult.Cooldown(var remaining) ->
                    actor.sendError("Please wait before using this command again.");
            // Success, AwaitingConfirmation and any other result land here and send nothing.
            default -> {
            }
        }
    }
}

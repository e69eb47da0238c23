package com.obneren.commandframework.paper.feedback;

import java.util.Objects;

/**
 * Default player-facing messages used by the Paper execution layer.
 *
 * <p>MiniMessage placeholders use angle brackets, for example
 * {@code <seconds>} for the {@code cooldown} message and {@code <permission>} for
 * the {@code no-permission} message. Provide custom messages when constructing the Paper
 * feedback services.
 *
 * @see CommandResultHandler
 */
public record CommandMessages(
        String noPermission,
        String cooldown,
        String confirmationPrompt,
        String confirmOnlyPlayers,
        String nothingToConfirm,
        String playersOnly,
        String incompleteCommand,
        String invalidArgument
) {

    /**
     * Compact constructor enforcing runtime invariants.
     *
     * @throws NullPointerException if any message is {@code null}
     */
    public CommandMessages {
        // Every copy made by a with-method passes through here too, so a null template fails at
        // construction, not at render time.
        Objects.requireNonNull(noPermission, "No-permission message cannot be null");
        Objects.requireNonNull(cooldown, "Cooldown message cannot be null");
        Objects.requireNonNull(confirmationPrompt, "Confirmation prompt cannot be null");
        Objects.requireNonNull(confirmOnlyPlayers, "Confirm-only-players message cannot be null");
        Objects.requireNonNull(nothingToConfirm, "Nothing-to-confirm message cannot be null");
        Objects.requireNonNull(playersOnly, "Players-only message cannot be null");
        Objects.requireNonNull(incompleteCommand, "Incomplete-command message cannot be null");
        Objects.requireNonNull(invalidArgument, "Invalid-argument message cannot be null");
    }

    /**
     * Returns the default English messages, rendered as MiniMessage.
     *
     * <p>{@code cooldown}, {@code incomplete-command} and {@code invalid-argument} are the only
     * templates with named placeholders: {@code <seconds>}, {@code <missing>} plus {@code <usage>},
     * and {@code <argument>} plus {@code <value>}.
     *
     * @return default messages
     */
    public static CommandMessages defaults() {
        // Arguments are positional in record order. Swapping two strings still compiles, so keep
        // this order in step with the components. Placeholder names must match the literal names
        // callers pass: "seconds", "permission", "missing", "usage".
        return new CommandMessages(
                "<red>You do not have permission to use this command.</red>",
                "<red>Please wait <seconds>s before using this command again.</red>",
                "<yellow>This action needs confirmation. Run /confirm to proceed.</yellow>",
                "<red>Only players can confirm commands.</red>",
                "<red>You have nothing to confirm.</red>",
                "<red>This command can only be used by a player.</red>",
                "<red>Incomplete command — you're missing <missing>. Usage: <usage></red>",
                "<red>Invalid value '<value>' for argument '<argument>'.</red>"
        );
    }

    /**
     * Returns a copy with a replaced no-permission message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withNoPermission(String template) {
        // Each with-method copies the other seven fields by position. Adding a component means
        // updating every with-method and defaults.
        return new CommandMessages(template, cooldown, confirmationPrompt,
                confirmOnlyPlayers, nothingToConfirm, playersOnly, incompleteCommand, invalidArgument);
    }

    /**
     * Returns a copy with a replaced cooldown message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withCooldown(String template) {
        return new CommandMessages(noPermission, template, confirmationPrompt,
                confirmOnlyPlayers, nothingToConfirm, playersOnly, incompleteCommand, invalidArgument);
    }

    /**
     * Returns a copy with a replaced confirmation prompt.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withConfirmationPrompt(String template) {
        return new CommandMessages(noPermission, cooldown, template,
                confirmOnlyPlayers, nothingToConfirm, playersOnly, incompleteCommand, invalidArgument);
    }

    /**
     * Returns a copy with a replaced confirm-only-players message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withConfirmOnlyPlayers(String template) {
        return new CommandMessages(noPermission, cooldown, confirmationPrompt,
                template, nothingToConfirm, playersOnly, incompleteCommand, invalidArgument);
    }

    /**
     * Returns a copy with a replaced nothing-to-confirm message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withNothingToConfirm(String template) {
        return new CommandMessages(noPermission, cooldown, confirmationPrompt,
                confirmOnlyPlayers, template, playersOnly, incompleteCommand, invalidArgument);
    }

    /**
     * Returns a copy with a replaced players-only message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withPlayersOnly(String template) {
        return new CommandMessages(noPermission, cooldown, confirmationPrompt,
                confirmOnlyPlayers, nothingToConfirm, template, incompleteCommand, invalidArgument);
    }

    /**
     * Returns a copy with a replaced incomplete-command message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withIncompleteCommand(String template) {
        return new CommandMessages(noPermission, cooldown, confirmationPrompt,
                confirmOnlyPlayers, nothingToConfirm, playersOnly, template, invalidArgument);
    }

    /**
     * Returns a copy with a replaced invalid-argument message.
     *
     * @param template new MiniMessage template
     * @return copied messages
     */
    public CommandMessages withInvalidArgument(String template) {
        return new CommandMessages(noPermission, cooldown, confirmationPrompt,
                confirmOnlyPlayers, nothingToConfirm, playersOnly, incompleteCommand, template);
    }
}

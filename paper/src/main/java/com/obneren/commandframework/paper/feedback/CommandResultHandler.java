package com.obneren.commandframework.paper.feedback;

import com.obneren.commandframework.domain.result.CommandResult;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;

/**
 * Sends user-facing command feedback for a {@link CommandResult}.
 */
public final class CommandResultHandler {

    /** Upper bound on memoised constant message renders; oldest entries are evicted beyond this. */
    private static final int MAX_CONSTANT_RENDERS = 64;

    private final MessageProvider messages;
    private final MessageRenderer renderer = new MessageRenderer();
    /**
     * accessOrder=true makes iteration order least-recently-used first. removeEldestEntry then
     * drops that entry once a put pushes the size past 64. The synchronized wrapper holds its lock
     * through computeIfAbsent, including the render.
     */
    private final Map<String, Component> constantRenders =
            Collections.synchronizedMap(new LinkedHashMap<String, Component>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Component> eldest) {
                    return size() > MAX_CONSTANT_RENDERS;
                }
            });

    /**
     * Creates a handler that resolves its message translations per <em>audience locale</em>, using the
     * given provider to map a locale to that locale's {@link CommandMessages}. Prefer this overload when
     * supporting multiple languages.
     *
     * @param messages resolves the {@link CommandMessages} to use for an audience
     */
    public CommandResultHandler(MessageProvider messages) {
        this.messages = Objects.requireNonNull(messages, "Message provider cannot be null");
    }

    /**
     * Creates a handler that renders every result using one fixed set of messages, independent of the
     * audience's language.
     *
     * @param messages messages used by the handler
     */
    public CommandResultHandler(CommandMessages messages) {
        // Wraps the fixed messages in a provider that ignores the locale.
        this(constant(messages));
    }

    private static MessageProvider constant(CommandMessages messages) {
        Objects.requireNonNull(messages, "Command messages cannot be null");
        return locale -> messages;
    }

    /**
     * Reports a command result to the audience.
     *
     * <p>Messages are taken from the {@link CommandMessages} for the audience's locale. Parse errors,
     * condition failures and failures are sent as red plain text; a {@link CommandResult.Success} sends
     * nothing.
     *
     * @param result outcome to report
     * @param audience destination for feedback
     */
    public void report(CommandResult result, FeedbackAudience audience) {
        CommandMessages localized = messages.forLocale(audience.locale());

        // No default branch, so a new CommandResult type fails to compile here until it is
        // handled.
        switch (result) {
            case CommandResult.Success ignored -> {
                // No feedback for a successful command.
            }
            // These messages become plain red text and are not parsed as MiniMessage, so any tags
            // in them show literally.
            case CommandResult.ParseError error -> audience.sendError(ComponentMessages.error(error.message()));
            case CommandResult.NoPermission denied -> reportNoPermission(localized, denied.permission(), audience);
            // Templates without placeholders go through the cache. Cooldown and no-permission
            // render each time because their values vary.
            case CommandResult.NotPlayer ignored -> audience.sendError(constant(localized.playersOnly()));
            case CommandResult.Cooldown cooldown -> reportCooldown(localized, cooldown.remaining(), audience);
            case CommandResult.AwaitingConfirmation pending ->
                    reportConfirmation(localized, pending.message(), audience);
            case CommandResult.ConditionFailed failed -> audience.sendError(ComponentMessages.error(failed.message()));
            case CommandResult.Failure failure -> audience.sendError(ComponentMessages.error(failure.message()));
        }
    }

    private void reportNoPermission(CommandMessages messages, String permission, FeedbackAudience audience) {
        audience.sendError(renderer.render(
                messages.noPermission(),
                MessageRenderer.literal("permission", permission)
        ));
    }

    private void reportCooldown(CommandMessages messages, Duration remaining, FeedbackAudience audience) {
        String secondsText = Long.toString(ceilSeconds(remaining));
        audience.sendError(renderer.render(
                messages.cooldown(),
                MessageRenderer.literal("seconds", secondsText)
        ));
    }

    /**
     * Rounds up so a partial second still counts. Examples: 2.3s gives 3, exactly 2s gives 2, 0.1s
     * gives 1.
     */
    private static long ceilSeconds(Duration remaining) {
        long seconds = remaining.getSeconds();
        return remaining.getNano() > 0 ? seconds + 1L : seconds;
    }

    private void reportConfirmation(CommandMessages messages, String message, FeedbackAudience audience) {
        // A non-blank message from the result replaces the localized prompt. It is parsed as
        // MiniMessage and cached like a template.
        if (message != null && !message.isBlank()) {
            audience.sendInfo(constant(message));
            return;
        }

        audience.sendInfo(constant(messages.confirmationPrompt()));
    }

    private Component constant(String template) {
        // Keyed by template text alone, so equal templates from different locales share one
        // render.
        return constantRenders.computeIfAbsent(template, renderer::render);
    }
}

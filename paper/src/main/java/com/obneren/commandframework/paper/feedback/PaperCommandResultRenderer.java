/*
 * Routes execution-layer results to Paper feedback: actors that are also feedback audiences get
 * locale-chosen component messages through the handler, and any other actor falls back to the
 * default renderer.
 */
package com.obneren.commandframework.paper.feedback;

import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.CommandResultRenderer;
import com.obneren.commandframework.execution.DefaultCommandResultRenderer;

import java.util.Objects;

/**
 * Renders {@link CommandResult} objects through {@link CommandResultHandler} for Paper actors.
 */
public final class PaperCommandResultRenderer implements CommandResultRenderer {

    private final CommandResultHandler handler;

    /**
     * Creates a renderer.
     *
     * @param handler result handler
     */
    public PaperCommandResultRenderer(CommandResultHandler handler) {
        this.handler = Objects.requireNonNull(handler, "Command result handler cannot be null");
    }

    @Override
    public void render(CommandActor actor, CommandResult result) {
        // The handler needs send methods and a locale, which only a FeedbackAudience supplies.
        if (actor instanceof FeedbackAudience audience) {
            handler.report(result, audience);
            return;
        }

        // A new default renderer is created on each fallback call rather than kept in a field.
        new DefaultCommandResultRenderer().render(actor, result);
    }
}

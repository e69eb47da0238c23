package com.obneren.commandframework.paper.feedback;

import java.util.Locale;

import net.kyori.adventure.text.Component;

/**
 * Destination for command feedback.
 *
 * <p>The audience's locale is used to select message translations.
 */
public interface FeedbackAudience {

    /**
     * Sends error feedback.
     *
     * @param message component to send
     */
    void sendError(Component message);

    /**
     * Sends informational feedback.
     *
     * @param message component to send
     */
    void sendInfo(Component message);

    /**
     * The locale this audience's text should be rendered in, used to select message translations.
     *
     * @return locale of the audience
     */
    Locale locale();
}

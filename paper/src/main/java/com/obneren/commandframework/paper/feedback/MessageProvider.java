package com.obneren.commandframework.paper.feedback;

import java.util.Locale;

/**
 * Resolves the {@link CommandMessages} to use for a given locale, so feedback can be localized per
 * player.
 *
 * <p>Pass a provider to {@link CommandResultHandler} for a locale-aware setup, or implement it to plug
 * in any translation source (a {@code java.util.ResourceBundle}, a file, ICU, and so on).
 */
@FunctionalInterface
public interface MessageProvider {

    /**
     * Returns the messages to render for the given locale. Implementations should fall back to a default
     * rather than return {@code null} for locales they have no translation for.
     *
     * @param locale the audience's locale
     * @return the messages to use
     */
    CommandMessages forLocale(Locale locale);
}

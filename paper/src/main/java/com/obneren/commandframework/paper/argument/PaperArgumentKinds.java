package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentKind;

/**
 * Paper-specific argument kinds registered by the framework.
 *
 * <p>The native argument is parsed, stored in Brigadier's context and converted later
 * through the {@code ArgumentMapping} registered in the {@code ArgumentRegistry}.</p>
 */
public final class PaperArgumentKinds {

    /**
     * The ids carry a "paper:" prefix, and an id is what require reports when its kind has no
     * binding. PaperMappings binds all four kinds.
     */
    public static final ArgumentKind PLAYER = new ArgumentKind("paper:player");

    public static final ArgumentKind OFFLINE_PLAYER = new ArgumentKind("paper:offline_player");

    public static final ArgumentKind WORLD = new ArgumentKind("paper:world");

    public static final ArgumentKind GAME_MODE = new ArgumentKind("paper:game_mode");

    /**
     * Prevents instantiation of this constants-only type.
     */
    private PaperArgumentKinds() {
    }
}

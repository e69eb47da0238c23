package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentExtractor;
import com.obneren.commandframework.argument.ArgumentMapping;
import com.obneren.commandframework.argument.ArgumentRegistry;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.papermc.paper.command.brigadier.argument.ArgumentTypes;

import java.util.List;
import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Pre-wires the Paper types: the targets ({@code Player}/{@code OfflinePlayer}) and the
 * typed ones ({@link World}/{@link GameMode}).
 *
 * <p>Each registration fills in <b>two</b> tables at once: the Brigadier binding for the
 * kind and the {@link ArgumentMapping} that translates the parsed value.</p>
 */
public final class PaperMappings {

    private PaperMappings() {
    }

    /**
     * Registers Paper-specific argument bindings and mappings.
     *
     * @param argumentRegistry registry that converts native parsed values
     * @param typeRegistry registry that supplies Paper native Brigadier types
     */
    public static void registerInto(final ArgumentRegistry argumentRegistry,
                                     final ArgumentTypeRegistry typeRegistry) {
        // Each call writes both the mapping and the native binding for one type. Calling this
        // again replaces the bindings in typeRegistry.
        registerPlayer(argumentRegistry, typeRegistry);
        registerOfflinePlayer(argumentRegistry, typeRegistry);
        registerWorld(argumentRegistry, typeRegistry);
        registerGameMode(argumentRegistry, typeRegistry);
    }

    /**
     * Registers online player selector support.
     *
     * @param argumentRegistry registry that receives the mapping
     * @param typeRegistry registry that receives the native binding
     */
    private static void registerPlayer(final ArgumentRegistry argumentRegistry,
                                       final ArgumentTypeRegistry typeRegistry) {
        // The cast relies on the PLAYER binding's read returning a Player. A replacement binding
        // that returns anything else fails here with ClassCastException.
        final ArgumentExtractor<Player> extractor = rawValue -> (Player) rawValue;
        final ArgumentMapping<Player> mapping = new ArgumentMapping<>(Player.class, PaperArgumentKinds.PLAYER, extractor);
        argumentRegistry.register(Player.class, mapping);

        typeRegistry.register(PaperArgumentKinds.PLAYER, new PlayerArgumentBinding());
    }

    /**
     * Registers offline player selector/name support.
     *
     * @param argumentRegistry registry that receives the mapping
     * @param typeRegistry registry that receives the native binding
     */
    private static void registerOfflinePlayer(final ArgumentRegistry argumentRegistry,
                                              final ArgumentTypeRegistry typeRegistry) {
        // The raw value is the OfflinePlayer built by OfflinePlayerArgumentBinding.read, which is
        // what makes this cast hold.
        final ArgumentExtractor<OfflinePlayer> extractor = rawValue -> (OfflinePlayer) rawValue;
        final ArgumentMapping<OfflinePlayer> mapping = new ArgumentMapping<>(OfflinePlayer.class, PaperArgumentKinds.OFFLINE_PLAYER, extractor);
        argumentRegistry.register(OfflinePlayer.class, mapping);

        typeRegistry.register(PaperArgumentKinds.OFFLINE_PLAYER, new OfflinePlayerArgumentBinding());
    }

    /**
     * Registers Bukkit world suggestions and mapping.
     *
     * @param argumentRegistry registry that receives the mapping
     * @param typeRegistry registry that receives the native binding
     */
    private static void registerWorld(final ArgumentRegistry argumentRegistry,
                                      final ArgumentTypeRegistry typeRegistry) {
        final ArgumentExtractor<World> extractor = rawValue -> (World) rawValue;
        final ArgumentMapping<World> mapping = new ArgumentMapping<>(World.class, PaperArgumentKinds.WORLD, extractor);
        argumentRegistry.register(World.class, mapping);

        // The binding reads the parsed value as a World, and the extractor above casts it back.
        final SimpleArgumentBinding binding = new SimpleArgumentBinding(b -> ArgumentTypes.world(), World.class);
        typeRegistry.register(PaperArgumentKinds.WORLD, binding);
    }

    /**
     * Registers short game mode parsing.
     *
     * @param argumentRegistry registry that receives the mapping
     * @param typeRegistry registry that receives the native binding
     */
    private static void registerGameMode(final ArgumentRegistry argumentRegistry,
                                         final ArgumentTypeRegistry typeRegistry) {
        // The node only parses a word, and the game mode is decided here. An unknown token
        // therefore fails at extraction with IllegalArgumentException, not during parsing.
        final ArgumentExtractor<GameMode> extractor = rawValue -> parseGameMode((String) rawValue);
        final ArgumentMapping<GameMode> mapping = new ArgumentMapping<>(GameMode.class, PaperArgumentKinds.GAME_MODE, extractor);
        argumentRegistry.register(GameMode.class, mapping);

        // The bounds argument is ignored, and the client sees a plain word with no game-mode
        // validation.
        final SimpleArgumentBinding binding = new SimpleArgumentBinding(b -> StringArgumentType.word(), String.class);
        typeRegistry.register(PaperArgumentKinds.GAME_MODE, binding);
    }

    /**
     * Suggestions for game modes (short alias/name forms).
     *
     * @return accepted game mode tokens
     */
    public static List<String> gameModeAliases() {
        // This list must hold the same tokens parseGameMode accepts. Otherwise a suggestion would
        // fail or a valid alias would go unsuggested.
        return List.of("survival", "creative", "adventure", "spectator", "0", "1", "2", "3", "s", "c", "a", "sp");
    }

    /**
     * Translates the game mode token into the {@link GameMode} (aliases and numbers).
     *
     * @param input textual game mode token
     * @return corresponding {@link GameMode}
     */
    private static GameMode parseGameMode(final String input) {
        // Locale.ROOT keeps case folding independent of the server locale. For example, "SP",
        // "Creative" and "2" map to SPECTATOR, CREATIVE and ADVENTURE.
        return switch (input.toLowerCase(Locale.ROOT)) {
            case "0", "s", "survival" -> GameMode.SURVIVAL;
            case "1", "c", "creative" -> GameMode.CREATIVE;
            case "2", "a", "adventure" -> GameMode.ADVENTURE;
            case "3", "sp", "spectator" -> GameMode.SPECTATOR;
            default -> throw new IllegalArgumentException("Unknown game mode: " + input);
        };
    }
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.command.brigadier.argument;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.papermc.paper.command.brigadier.argument.resolvers.PlayerProfileListResolver;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jspecify.annotations.Nullable;

/** The server's own argument types: players, profiles, worlds and UUIDs, typed by name. */
public final class ArgumentTypes {

    private ArgumentTypes() {
    }

    /** A UUID in its usual hyphenated form. */
    public static ArgumentType<UUID> uuid() {
        return reader -> {
            int start = reader.getCursor();
            String token = reader.readUnquotedString();
            try {
                return UUID.fromString(token);
            } catch (IllegalArgumentException invalid) {
                reader.setCursor(start);
                throw CommandSyntaxException.at("Invalid UUID '" + token + "'", reader);
            }
        };
    }

    /** One online player named by the token; resolving yields nobody if no such player is online. */
    public static ArgumentType<PlayerSelectorArgumentResolver> player() {
        // Unlike Paper, whose player argument also takes entity selectors such as @p or @s, this
        // stub reads only a bare name and matches it case-insensitively against the players
        // online.
        return new NameArgument<>() {
            @Override
            PlayerSelectorArgumentResolver resolverFor(String name) {
                return source -> onlinePlayer(name).<List<Player>>map(List::of).orElse(List.of());
            }
        };
    }

    /** A player profile named by the token: the known player's identity, or the bare name. */
    public static ArgumentType<PlayerProfileListResolver> playerProfiles() {
        // Paper's version also accepts selectors; here only one bare name is read, and a name that
        // is not cached still yields a profile with a null id.
        return new NameArgument<>() {
            @Override
            PlayerProfileListResolver resolverFor(String name) {
                return source -> {
                    OfflinePlayer known = Bukkit.getOfflinePlayerIfCached(name);
                    UUID id = known == null ? null : known.getUniqueId();
                    return List.of(profile(id, name));
                };
            }
        };
    }

    /** A world named by the token. */
    public static ArgumentType<World> world() {
        // Paper's world argument reads a namespaced dimension key, while this stub reads one
        // unquoted word and looks it up by world name with Bukkit.getWorld.
        return new ArgumentType<>() {
            @Override
            public World parse(StringReader reader) throws CommandSyntaxException {
                int start = reader.getCursor();
                String name = reader.readUnquotedString();
                World world = Bukkit.getWorld(name);
                if (world == null) {
                    reader.setCursor(start);
                    throw CommandSyntaxException.at("Unknown world '" + name + "'", reader);
                }
                return world;
            }

            @Override
            public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
                List<String> names = new ArrayList<>();
                Bukkit.getWorlds().forEach(world -> names.add(world.getName()));
                return suggestMatching(names, builder);
            }
        };
    }

    private static java.util.Optional<Player> onlinePlayer(String name) {
        return Bukkit.getOnlinePlayers().stream()
                .filter(player -> player.getName().equalsIgnoreCase(name))
                .<Player>map(player -> player)
                .findFirst();
    }

    private static PlayerProfile profile(@Nullable UUID id, String name) {
        return new PlayerProfile() {
            @Override
            public @Nullable UUID getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    private static CompletableFuture<Suggestions> suggestMatching(List<String> values, SuggestionsBuilder builder) {
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }

    /** A player name token, completed with the names of the players online. */
    private abstract static class NameArgument<R> implements ArgumentType<R> {

        abstract R resolverFor(String name);

        @Override
        public R parse(StringReader reader) throws CommandSyntaxException {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) {
                throw CommandSyntaxException.at("Expected a player name", reader);
            }
            return resolverFor(name);
        }

        @Override
        public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
            List<String> names = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(player -> names.add(player.getName()));
            return suggestMatching(names, builder);
        }
    }
}

package com.obneren.commandframework.paper.argument;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.obneren.commandframework.argument.ArgumentBounds;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.resolvers.PlayerProfileListResolver;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jspecify.annotations.Nullable;

/**
 * Binding for {@code paper:offline_player}: registers the argument as a Paper player
 * profile selector and resolves the first matched profile to an {@link OfflinePlayer}
 * when the command source is available.
 *
 * <p>When the selector matches nothing, the resolver returns an empty collection. When it
 * returns a profile, {@link Bukkit#getOfflinePlayer(UUID)} rebuilds the
 * {@link OfflinePlayer}, which is accepted only if the player has played on the server
 * before.</p>
 */
public final class OfflinePlayerArgumentBinding implements ArgumentBinding {

    /**
     * The exception types are shared constants; create() builds a fresh exception on each call.
     */
    private static final SimpleCommandExceptionType NO_PROFILE = new SimpleCommandExceptionType(
            new LiteralMessage("No player matched the given selector."));

    private static final SimpleCommandExceptionType UNRESOLVABLE_PROFILE = new SimpleCommandExceptionType(
            new LiteralMessage("The matched player profile could not be resolved."));

    /**
     * Creates the native type used for offline player resolution.
     *
     * @param bounds optional numeric bounds, ignored by this kind
     * @return Paper player profile selector type
     */
    @Override
    public ArgumentType<?> create(@Nullable final ArgumentBounds bounds) {
        return ArgumentTypes.playerProfiles();
    }

    /**
     * Resolves the parsed profile to an {@link OfflinePlayer}.
     *
     * @param context Brigadier context containing the source
     * @param name parsed argument name
     * @return resolved offline player
     * @throws CommandSyntaxException when no valid offline player can be resolved
     */
    @Override
    public Object read(final CommandContext<CommandSourceStack> context, final String name)
            throws CommandSyntaxException {
        final PlayerProfileListResolver resolver = context.getArgument(name, PlayerProfileListResolver.class);
        final CommandSourceStack source = context.getSource();
        // Selectors are resolved only now, against the source that is executing the command.
        final Collection<PlayerProfile> profiles = resolver.resolve(source);

        // A selector that matches nothing is reported with its own message, distinct from an
        // unresolvable profile.
        if (profiles.isEmpty()) {
            throw NO_PROFILE.create();
        }

        // Only the first matched profile is used; when a selector matches several players, the
        // rest are ignored.
        final PlayerProfile profile = profiles.iterator().next();
        return toOfflinePlayer(profile);
    }

    /**
     * Resolves a {@link PlayerProfile} to an {@link OfflinePlayer}.
     *
     * @param profile player profile resolved by Brigadier/Paper
     * @return corresponding offline player
     * @throws CommandSyntaxException when the profile is not resolvable locally
     */
    private OfflinePlayer toOfflinePlayer(final PlayerProfile profile) throws CommandSyntaxException {
        return resolveProfile(profile.getId(), profile.getName());
    }

    /**
     * Resolves a profile to an {@link OfflinePlayer} already known to the server: by UUID
     * first; failing that, by name among the players cached locally. A player who has
     * never entered the server resolves to nothing.
     *
     * @param uuid optional profile UUID
     * @param name optional profile name
     * @return locally known offline player
     * @throws CommandSyntaxException when no local player matches
     */
    static OfflinePlayer resolveProfile(@Nullable final UUID uuid, @Nullable final String name)
            throws CommandSyntaxException {
        // This is static and package-visible, so it can be called with just a UUID and a name. A
        // UUID takes precedence; the name is used only when the profile has no UUID.
        if (uuid != null) {
            final OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            // getOfflinePlayer returns an object for any UUID, so hasPlayedBefore is what rejects
            // a player never seen on this server.
            if (!player.hasPlayedBefore()) {
                throw UNRESOLVABLE_PROFILE.create();
            }
            return player;
        }
        if (name == null) {
            throw UNRESOLVABLE_PROFILE.create();
        }
        // This returns null unless the name is already in the server's local cache, and that null
        // leads to the error below.
        final OfflinePlayer cached = Bukkit.getOfflinePlayerIfCached(name);
        if (cached == null) {
            throw UNRESOLVABLE_PROFILE.create();
        }
        return cached;
    }
}

/*
 * Resolves the command actor as a Paper player target for the Player and OfflinePlayer types,
 * passing every other type to the TargetResolver defaults. Both types match on the actor's UUID,
 * so an actor without one gets no self target and is never self for them.
 */
package com.obneren.commandframework.paper.adapter;

import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.TargetResolver;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * {@link TargetResolver} for the Paper target types ({@link Player} and
 * {@link OfflinePlayer}).
 *
 * <p>{@code self} looks up the online player for {@link Player} targets and uses
 * {@link Bukkit#getOfflinePlayer(java.util.UUID)} for {@link OfflinePlayer} targets.</p>
 */
public final class PaperTargetResolver implements TargetResolver {

    @Override
    public boolean handles(final Class<?> targetType) {
        return targetType == Player.class || targetType == OfflinePlayer.class
                || TargetResolver.super.handles(targetType);
    }

    @Override
    public Optional<Object> self(final CommandActor actor, final Class<?> targetType) {
        final Optional<UUID> uuid = actor.uniqueId();
        if (uuid.isEmpty()) {
            return Optional.empty();
        }
        if (targetType == Player.class) {
            // Bukkit.getPlayer gives null for an offline player, which yields empty; the map
            // widens the Optional to Object.
            return Optional.ofNullable(Bukkit.getPlayer(uuid.get())).map(Object.class::cast);
        }
        if (targetType == OfflinePlayer.class) {
            // Bukkit.getOfflinePlayer always returns a handle, even for a UUID the server has
            // never seen.
            return Optional.of(Bukkit.getOfflinePlayer(uuid.get()));
        }
        return TargetResolver.super.self(actor, targetType);
    }

    @Override
    public boolean isSelf(final CommandActor actor, final Object target) {
        if (target instanceof Player player) {
            return actor.uniqueId().map(player.getUniqueId()::equals).orElse(false);
        }
        if (target instanceof OfflinePlayer player) {
            return actor.uniqueId().map(player.getUniqueId()::equals).orElse(false);
        }
        return TargetResolver.super.isSelf(actor, target);
    }
}

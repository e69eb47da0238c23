/*
 * Maps the invoking actor onto built-in target types. self turns the actor into a PlayerId or UUID
 * value, handles says which types that covers, and isSelf tests whether an already resolved target
 * is the actor. Every method is a default, so none() returns an enum singleton that adds no
 * overrides.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Resolves built-in target types that act relative to the invoking actor.
 *
 * <p>The core never assumes an actor is a player: {@link PlayerId} and {@link UUID} targets resolve
 * only when the actor provides the matching identity. A non-player actor yields an empty optional
 * instead of throwing.
 */
public interface TargetResolver {

    /**
     * Returns the invoking actor as a value of the requested built-in target type, when the actor can
     * provide it.
     *
     * <p>Supported types are {@link PlayerId} and {@link UUID}. A player actor yields its identity for
     * both; a non-player actor yields an empty optional for either. Unsupported types also yield an
     * empty optional.
     *
     * @param actor the command actor, never {@code null}
     * @param type the requested target type, never {@code null}
     * @return the actor as the requested type, or empty when the actor cannot provide it
     */
    default Optional<Object> self(CommandActor actor, Class<?> type) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(type, "Target type cannot be null");

        if (type == PlayerId.class) {
            // Exact class match, not isAssignableFrom; the map only widens the Optional's type,
            // and an actor without a player id yields empty.
            return actor.playerId().map(Object.class::cast);
        }
        if (type == UUID.class) {
            // The UUID comes from uniqueId() rather than playerId(), and is empty when the actor
            // has none.
            return actor.uniqueId().map(Object.class::cast);
        }
        // Any other type falls through to empty instead of throwing.
        return Optional.empty();
    }

    /**
     * Returns whether this resolver understands the given built-in target type, regardless of the
     * actor.
     *
     * @param type the requested target type, never {@code null}
     * @return {@code true} when the type is a supported built-in target
     */
    default boolean handles(Class<?> type) {
        Objects.requireNonNull(type, "Target type cannot be null");
        // Mirrors the two branches of self, so a type reported here as handled can still resolve
        // to empty for a non-player actor.
        return type == PlayerId.class || type == UUID.class;
    }

    /**
     * Returns whether the resolved target identifies the actor itself — the same player, by stable id or
     * unique id. Non-player actors and non-actor targets are never self.
     *
     * @param actor the command actor, never {@code null}
     * @param target the resolved target, never {@code null}
     * @return {@code true} when the target is the actor
     */
    default boolean isSelf(CommandActor actor, Object target) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(target, "Target cannot be null");

        if (target instanceof PlayerId playerId) {
            // Compared with equals against the actor's own id; an actor with no id gives false
            // through orElse.
            return actor.playerId().map(playerId::equals).orElse(false);
        }
        if (target instanceof UUID uniqueId) {
            return actor.uniqueId().map(uniqueId::equals).orElse(false);
        }
        // Targets of any other type, for example a String name, are never treated as the actor.
        return false;
    }

    /**
     * Returns the resolver that adds nothing to the default behaviour.
     *
     * @return the noop target resolver
     */
    static TargetResolver none() {
        return NoopTargetResolver.INSTANCE;
    }

    /**
     * The resolver that relies only on the default methods of {@link TargetResolver}.
     */
    enum NoopTargetResolver implements TargetResolver {
        INSTANCE;
    }
}

/*
 * Maps each context parameter type to the resolver that builds its value for an actor, so handler
 * parameters can be filled when the handler is called. Lookup uses the exact Class key and does no
 * subtype or interface matching, so a resolver registered for a supertype does not serve a
 * subclass parameter. The backing map is concurrent, so registration and resolution may happen on
 * different threads, and a later register for the same type replaces the earlier resolver.
 */
package com.obneren.commandframework.execution;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookup of the {@link ContextResolver}s a handler's {@code @Context} parameters are resolved through,
 * keyed by the exact parameter type.
 */
public final class ContextResolverRegistry {

    /**
     * Values are held loosely typed; only register's signature ties each resolver's output to its
     * key type.
     */
    private final Map<Class<?>, ContextResolver<?>> resolvers = new ConcurrentHashMap<>();

    /**
     * Returns an empty registry.
     *
     * @return a new empty registry
     */
    public static ContextResolverRegistry empty() {
        return new ContextResolverRegistry();
    }

    /**
     * Registers (or replaces) the resolver for a context parameter type.
     *
     * @param type     the exact parameter type the resolver serves
     * @param resolver the resolver producing values for that type
     * @param <T>      the context value type
     * @return this registry for chaining
     */
    public <T> ContextResolverRegistry register(final Class<T> type, final ContextResolver<? extends T> resolver) {
        Objects.requireNonNull(type, "Context type cannot be null");
        Objects.requireNonNull(resolver, "Context resolver cannot be null");
        // put overwrites any resolver already stored for this type, so the last registration wins.
        this.resolvers.put(type, resolver);
        return this;
    }

    /**
     * Returns whether a resolver is registered for the given type.
     *
     * @param type the context parameter type
     * @return true when a resolver exists
     */
    public boolean contains(final Class<?> type) {
        return this.resolvers.containsKey(type);
    }

    /**
     * Resolves a context value for the given actor.
     *
     * @param type  the context parameter type
     * @param actor the command actor
     * @return the resolved value
     * @throws IllegalStateException if no resolver is registered for the type, or it resolves {@code null}
     */
    public Object resolve(final Class<?> type, final CommandActor actor) {
        // A type with no entry fails here instead of passing null into the handler; contains lets
        // callers check for it beforehand.
        ContextResolver<?> resolver = this.resolvers.get(type);
        if (resolver == null) {
            throw new IllegalStateException("No @Context resolver registered for type " + type.getName());
        }
        Object value = resolver.resolve(actor);
        // Null results are rejected, so every context value that reaches a handler is non-null.
        if (value == null) {
            throw new IllegalStateException(
                    "@Context resolver for " + type.getName() + " returned null, which is not allowed.");
        }
        return value;
    }
}

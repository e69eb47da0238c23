/*
 * Supplies one injectable value from the executing actor; ArgumentBinder asks its registry for a
 * value for each context slot on every bind, passing the current actor.
 */
package com.obneren.commandframework.execution;

/**
 * Resolves an injectable value of type {@code T} for the executing {@link CommandActor}.
 *
 * <p>Resolvers are registered in the {@link ContextResolverRegistry} and interact only with the
 * portable {@link CommandActor}.
 *
 * @param <T> the parameter type this resolver supplies
 */
public interface ContextResolver<T> {
    T resolve(CommandActor actor);
}

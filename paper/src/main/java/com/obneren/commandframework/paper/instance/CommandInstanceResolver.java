package com.obneren.commandframework.paper.instance;

/**
 * Resolves instances of {@code @Command} classes for execution.
 */
public interface CommandInstanceResolver {

    /**
     * Resolves an instance of the command class.
     *
     * @param commandClass the {@code @Command} class to resolve
     * @return an instance of that class, never {@code null}
     */
    Object resolve(Class<?> commandClass);

    /**
     * Releases resources held by this resolver. The default implementation does
     * nothing.
     */
    default void close() {}
}

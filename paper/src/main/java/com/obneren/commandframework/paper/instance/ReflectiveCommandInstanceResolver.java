package com.obneren.commandframework.paper.instance;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instantiates command classes reflectively, requiring a declared no-arg
 * constructor, and caches one instance per class.
 *
 * <p>Commands needing constructor dependencies should be resolved through a
 * custom {@link CommandInstanceResolver}.
 */
public final class ReflectiveCommandInstanceResolver implements CommandInstanceResolver {

    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    @Override
    public Object resolve(final Class<?> commandClass) {
        Objects.requireNonNull(commandClass, "Command class cannot be null");
        // computeIfAbsent yields one instance per class even under concurrent calls. If the
        // constructor throws, no entry is stored, so the next resolve tries again.
        return instances.computeIfAbsent(commandClass, this::instantiate);
    }

    private Object instantiate(final Class<?> commandClass) {
        try {
            final var constructor = commandClass.getDeclaredConstructor();
            // Lets private and package-private no-arg constructors be used as well as public ones.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (final ReflectiveOperationException cause) {
            throw new IllegalStateException("Cannot instantiate command class " + commandClass.getName()
                    + " via a no-arg constructor."
                    + " Provide a custom CommandInstanceResolver for dependency-injected commands.", cause);
        }
    }

    @Override
    public void close() {
        // After clearing, the next resolve constructs a fresh instance.
        instances.clear();
    }
}

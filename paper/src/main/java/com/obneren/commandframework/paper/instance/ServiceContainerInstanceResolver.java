package com.obneren.commandframework.paper.instance;

import com.obneren.commandframework.service.ConstructorInjector;
import com.obneren.commandframework.service.ServiceContainer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instantiates command classes through a {@link ConstructorInjector} backed by
 * a {@link ServiceContainer}, caching one instance per class.
 */
public final class ServiceContainerInstanceResolver implements CommandInstanceResolver {

    private final ConstructorInjector injector;
    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    /**
     * Creates a resolver backed by the given service container.
     *
     * @param services service registry used to instantiate command classes
     */
    public ServiceContainerInstanceResolver(final ServiceContainer services) {
        Objects.requireNonNull(services, "Service container cannot be null");
        // One injector is built here and shared by every class this resolver constructs.
        this.injector = new ConstructorInjector(services);
    }

    @Override
    public Object resolve(final Class<?> commandClass) {
        Objects.requireNonNull(commandClass, "Command class cannot be null");
        // Dependencies are injected once, on the first resolve of a class. Later calls return that
        // cached instance, even if the container has changed since.
        return instances.computeIfAbsent(commandClass, injector::construct);
    }

    @Override
    public void close() {
        // This only drops cached instances; a later resolve injects new ones.
        instances.clear();
    }
}

/*
 * Checks DefaultServiceContainer wiring: a type registered by class is built through its
 * constructor, bind points an interface at a registered implementation, and require follows
 * constructor dependencies, reporting cycles and services that were never registered.
 */
package com.obneren.commandframework.service;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultServiceContainerTest {

    public interface Api {}

    public static final class Impl implements Api {}

    public static final class Chicken {
        public Chicken(Egg egg) {}
    }

    public static final class Egg {
        public Egg(Chicken chicken) {}
    }

    public static final class NeedsImpl {
        public NeedsImpl(Impl impl) {}
    }

    @Test
    void sharesOneAutoWiredInstanceBetweenTypeAndBinding() {
        DefaultServiceContainer services = new DefaultServiceContainer();
        services.register(Impl.class);
        services.bind(Api.class, Impl.class);
        // The binding resolves to the same Impl object as requiring Impl directly, so one instance
        // backs both keys.
        assertSame(services.require(Impl.class), services.require(Api.class));
        // Registering the same type twice is an error rather than an overwrite.
        assertThrows(IllegalStateException.class, () -> services.register(Impl.class));
        // An interface cannot be registered by class alone; it is reached through bind.
        assertThrows(IllegalArgumentException.class, () -> services.register(Api.class));
    }

    @Test
    void reportsCyclesAndMissingServices() {
        DefaultServiceContainer services = new DefaultServiceContainer();
        services.register(Chicken.class);
        services.register(Egg.class);
        // Chicken needs an Egg, which needs a Chicken; the message spells out the chain and ends
        // back at the first type.
        CircularDependencyException cycle = assertThrows(CircularDependencyException.class, () -> services.require(Chicken.class));
        assertTrue(cycle.getMessage().contains("Chicken -> " + Egg.class.getName() + " -> " + Chicken.class.getName()), cycle.getMessage());
        assertThrows(MissingServiceException.class, () -> services.require(Impl.class));
        // ConstructorInjector throws IllegalStateException, not MissingServiceException, when a
        // constructor parameter such as Impl is not in the container.
        assertThrows(IllegalStateException.class, () -> new ConstructorInjector(services).construct(NeedsImpl.class));
    }
}

package com.obneren.commandframework.paper;

/**
 * Hands the framework's shutdown hook to the plugin so its caches are released when the plugin
 * stops.
 *
 * <p>{@link FrameworkBootstrap} uses this across the bootstrap/plugin split: when it creates the
 * plugin, the hook travels from the bootstrap into the plugin instance, which runs it from
 * {@code onDisable()}. The supported way to satisfy it is extending {@link FrameworkPlugin}, which
 * does both ends of the wiring.
 */
@FunctionalInterface
public interface FrameworkShutdownAware {

    /**
     * Stores the framework's shutdown hook for the plugin to run from {@code onDisable()}.
     *
     * @param shutdown the hook that releases the framework's caches.
     */
	void acceptFrameworkShutdownHook(Runnable shutdown);
}

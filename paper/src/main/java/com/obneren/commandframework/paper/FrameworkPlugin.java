package com.obneren.commandframework.paper;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;
import org.jspecify.annotations.Nullable;

/**
 * Convenience {@link JavaPlugin} superclass that wires the framework's shutdown hook for you,
 * making {@link FrameworkBootstrap} effectively zero-config.
 *
 * <p>When the plugin's main class extends {@code FrameworkPlugin}, the framework releases its
 * caches on disable: {@link FrameworkBootstrap} hands its hook over through
 * {@link FrameworkShutdownAware}, and this class runs it from {@code onDisable()}. Declare your
 * own {@code onEnable} as usual; override {@link #onPluginDisable()} to add teardown of your own
 * resources.
 *
 * <p>Plugins whose main class extends something else opt in explicitly instead, by implementing
 * {@link FrameworkShutdownAware} and invoking the hook from {@code onDisable()}.
 */
public class FrameworkPlugin extends JavaPlugin implements FrameworkShutdownAware {

	/**
	 * Volatile so that a hook stored while the plugin is being created is visible to the thread
	 * that runs onDisable.
	 */
	private volatile @Nullable Runnable frameworkShutdown;

	/**
	 * Stores the framework's shutdown hook, handed over by {@link FrameworkBootstrap}. Not meant to
	 * be called by plugin code.
	 */
	@Override
	public final void acceptFrameworkShutdownHook(final Runnable shutdown) {
		// A later call replaces any hook stored earlier.
		this.frameworkShutdown = Objects.requireNonNull(shutdown, "Shutdown hook cannot be null");
	}

	/**
	 * Runs {@link #onPluginDisable()} and then releases the framework's caches. Override
	 * {@link #onPluginDisable()} instead of {@code onDisable()} so the shutdown step cannot be
	 * skipped.
	 */
	@Override
	public final void onDisable() {
		// Plugin teardown runs first, so it can still use framework components before they are
		// released. If it throws, the framework hook does not run.
		onPluginDisable();

		// Null when no bootstrap handed a hook over. Disable then releases nothing.
		final var shutdown = this.frameworkShutdown;
		if (shutdown != null) {
			shutdown.run();
		}
	}

    /**
     * Called on disable, before the framework releases its caches. Override to release your own
     * resources. Default does nothing.
     */
	protected void onPluginDisable() {
	}
}

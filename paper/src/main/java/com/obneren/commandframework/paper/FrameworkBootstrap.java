package com.obneren.commandframework.paper;

import com.obneren.commandframework.service.DefaultServiceContainer;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.bootstrap.PluginBootstrap;
import io.papermc.paper.plugin.bootstrap.PluginProviderContext;

import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;
import org.jspecify.annotations.Nullable;

/**
 * The zero-config entry point: extend this once and the framework self-wires.
 *
 * <p>Supply only the base package that contains your {@code @Command} classes. Defaults then drive
 * instance resolution, argument mapping and the pipeline. Register services and customize the
 * wiring by overriding the extension points.
 *
 * <pre>{@code
 * public final class MyBootstrap extends FrameworkBootstrap {
 *
 *     public MyBootstrap() {
 *         super("com.example.myplugin.command");
 *     }
 * }
 *
 * // List it once in the plugin descriptor:
 * // bootstrapper: com.example.myplugin.MyBootstrap
 * }</pre>
 *
 * <h2>Services</h2>
 *
 * <p>Register services on the container the framework shares with every command; by default
 * command instances are resolved from that container:
 *
 * <pre>{@code
 * public final class MyBootstrap extends FrameworkBootstrap {
 *
 *     public MyBootstrap() {
 *         super("com.example.myplugin.command");
 *     }
 *
 *     @Override
 *     protected void registerServices(DefaultServiceContainer services) {
 *         services.register(Economy.class, new VaultEconomy());
 *     }
 * }
 * }</pre>
 */
public abstract class FrameworkBootstrap implements PluginBootstrap {

	private static final Logger LOGGER = Logger.getLogger(FrameworkBootstrap.class.getName());

	private final String basePackage;
	/**
	 * A single container lives as long as this bootstrap. It is populated in bootstrap() and
	 * handed to configuration() as the same object.
	 */
	private final DefaultServiceContainer services = new DefaultServiceContainer();
	/**
	 * Null until bootstrap() runs, and null again after shutdown().
	 */
	private @Nullable PaperBootstrap delegate;
	private @Nullable String pluginName;

	/**
	 * Creates a bootstrap scanning {@code basePackage} for {@code @Command} classes.
	 *
	 * @param basePackage the root package of the plugin's command classes; must not be blank.
	 */
	protected FrameworkBootstrap(final String basePackage) {
		this.basePackage = Objects.requireNonNull(basePackage, "Base package cannot be null");
		// Rejected at construction rather than later, when PaperBootstrap is built during
		// bootstrap.
		if (basePackage.isBlank()) {
			throw new IllegalArgumentException("Base package cannot be blank");
		}
	}

	@Override
	public final void bootstrap(final BootstrapContext context) {
		// Captured first so the warning in wireShutdownHook can name the plugin. Without it, the
		// warning falls back to the main class name.
		this.pluginName = context.getPluginMeta().getName();
		// Services are registered before configuration() runs, so the configuration sees a
		// populated container.
		registerServices(this.services);
		this.delegate = new PaperBootstrap(this.basePackage, configuration(this.services));
		this.delegate.bootstrap(context);
	}

    /**
     * Creates the plugin and wires the shutdown hook into it when it opted in by implementing
     * {@link FrameworkShutdownAware} (the supported way is to extend {@link FrameworkPlugin}).
     *
     * @param context Paper's plugin-provider context.
     * @return the constructed plugin.
     */
	@Override
	public JavaPlugin createPlugin(final PluginProviderContext context) {
		// The default creates the main class. The hook is wired onto that instance before Paper
		// receives it.
		final var plugin = PluginBootstrap.super.createPlugin(context);
		wireShutdownHook(plugin);
		return plugin;
	}

	/**
	 * Hands the framework's shutdown to the plugin when the main class opted in via
	 * {@link FrameworkShutdownAware}; otherwise warns, because the framework's caches would then
	 * not be released on plugin disable or reload. Kept separate from {@link #createPlugin} so the
	 * wiring is testable without a live Paper plugin provider.
	 */
	void wireShutdownHook(final Object plugin) {
		if (plugin instanceof final FrameworkShutdownAware aware) {
			// The plugin keeps a method reference to this bootstrap. Running the hook calls
			// shutdown() here.
			aware.acceptFrameworkShutdownHook(this::shutdown);
			return;
		}

		LOGGER.warning("Plugin '" + Objects.requireNonNullElse(this.pluginName, plugin.getClass().getName())
			+ "' is built on FrameworkBootstrap but its main class does not implement"
			+ " FrameworkShutdownAware, so the framework's caches will not be released on plugin"
			+ " disable or reload. Extend FrameworkPlugin (or implement FrameworkShutdownAware and"
			+ " run the hook from onDisable) to release them.");
	}

	/**
	 * Releases the framework's resources; does nothing if nothing is bootstrapped.
	 */
	public final void shutdown() {
		// Copied to a local so that a second call, or a call made before bootstrap, does nothing.
		final var local = this.delegate;
		if (local == null) {
			return;
		}

		try {
			local.shutdown();
		} finally {
			// Cleared even when closing throws, so a later call does not close the same runtime
			// again.
			this.delegate = null;
		}
	}

    /**
     * Extension point: register your own services on the shared container here. Default does nothing.
     *
     * @param services the container to populate.
     */
	protected void registerServices(final DefaultServiceContainer services) {
	}

    /**
     * Assembles the bootstrap configuration from the populated service container. Default delegates
     * to {@link ServiceContainerBootstrapConfiguration}. Override when you need other wiring
     * (custom argument mappings, policies).
     *
     * @param services the populated service container.
     * @return the configuration for this plugin.
     */
	protected BootstrapConfiguration configuration(final DefaultServiceContainer services) {
		// By default, command instances are resolved from the same container the services were
		// registered on.
		return new ServiceContainerBootstrapConfiguration(services);
	}

    /**
     * Returns the owning plugin's name, available once {@link #bootstrap(BootstrapContext)} has run.
     *
     * @return the plugin name, or {@code null} before bootstrap.
     */
	protected @Nullable String pluginName() {
		return this.pluginName;
	}
}

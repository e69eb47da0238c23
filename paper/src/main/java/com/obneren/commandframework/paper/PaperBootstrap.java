package com.obneren.commandframework.paper;

import com.obneren.commandframework.CommandFramework;
import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.cache.ConfirmationRegistry;
import com.obneren.commandframework.execution.ArgumentBinder;
import com.obneren.commandframework.execution.CommandBodyInvoker;
import com.obneren.commandframework.execution.CommandScheduler;
import com.obneren.commandframework.execution.ExecutionGates;
import com.obneren.commandframework.execution.ExecutionPipeline;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.execution.builtin.CaffeineConfirmationGate;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.argument.PaperMappings;
import com.obneren.commandframework.paper.brigadier.BrigadierTranslator;
import com.obneren.commandframework.paper.brigadier.CommandDispatchExecutor;
import com.obneren.commandframework.paper.condition.ResolvingConditionGate;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.CommandResultHandler;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.registration.CommandRegistrar;
import com.obneren.commandframework.paper.registration.ConfirmCommandFactory;
import com.obneren.commandframework.paper.suggestion.SuggestionCacheRegistry;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.bootstrap.PluginBootstrap;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.jspecify.annotations.Nullable;

/**
 * The generic Paper bootstrap.
 *
 * <p>It owns all framework plumbing—building the {@link CommandFramework}, wiring the pipeline and
 * translator, and registering the lifecycle handler—and asks plugins only for what varies via a
 * {@link BootstrapConfiguration}. A plugin's bootstrapper is then a small delegate:
 *
 * <pre>{@code
 * public final class MyBootstrap implements PluginBootstrap {
 *
 *     private final PaperBootstrap delegate = new PaperBootstrap(
 *         "com.example.myplugin.command",
 *         new BootstrapConfiguration() { ... }
 *     );
 *
 *     public void bootstrap(BootstrapContext context) {
 *         delegate.bootstrap(context);
 *     }
 * }
 * }</pre>
 *
 * <p>Command classes are scanned through this class's own classloader.
 */
public class PaperBootstrap implements PluginBootstrap {

	private final String basePackage;
	private final BootstrapConfiguration configuration;
	/**
	 * Null before bootstrap() and after shutdown(). shutdown() relies on this to become a no-op.
	 */
	private @Nullable CommandFrameworkRuntime runtime;

    /**
     * Creates a bootstrap scanning {@code basePackage} for {@code @Command} classes, wired by
     * {@code configuration}.
     *
     * @param basePackage   the root package to scan (e.g. {@code "com.example.myplugin.command"}).
     * @param configuration the plugin-specific wiring.
     */
	public PaperBootstrap(final String basePackage, final BootstrapConfiguration configuration) {
		this.basePackage = Objects.requireNonNull(basePackage, "Base package cannot be null");
		this.configuration = Objects.requireNonNull(configuration, "Configuration cannot be null");
		// Checked after the null check, so a null package fails with the null message instead.
		if (basePackage.isBlank()) {
			throw new IllegalArgumentException(
				"Base package cannot be blank; provide the root package where @Command classes live."
			);
		}
	}

	/**
	 * Builds the framework, pipeline and translator, then registers the Paper lifecycle handler that
	 * installs every command tree.
	 */
	public void bootstrap(final BootstrapContext context) {
		// Components are resolved once, so the runtime, the pipeline and the translator all share
		// the same gate, cache and resolver instances.
		final var components = resolveComponents(context);
		// The runtime owns exactly these four components. Everything else built here is not closed
		// by shutdown().
		this.runtime = new CommandFrameworkRuntime(
			components.cooldownGate(),
			components.confirmationGate(),
			components.suggestionCacheRegistry(),
			components.instanceResolver()
		);
		// The registrar is built eagerly. The lifecycle handler only captures it and uses it
		// later.
		registerLifecycle(context, buildRegistrar(components));
	}

	private BootstrapComponents resolveComponents(final BootstrapContext context) {
		final var targetResolver = this.configuration.targetResolver();
		final var framework = CommandFramework.builder().targetResolver(targetResolver).build();
		// This one resolver instance is shared by the suggestion caches, the dispatch executor,
		// the condition gate and the runtime.
		final var instanceResolver = this.configuration.instanceResolver();
		// The confirmation gate is always built here from the configured window. The configuration
		// supplies only the duration, never the gate.
		final var confirmationGate = new CaffeineConfirmationGate(
			new ConfirmationRegistry<>(this.configuration.confirmationWindow())
		);

		// Argument mappings are registered during this call, before any registrar or translator
		// exists.
		return new BootstrapComponents(
			context,
			framework,
			buildArgumentTypeRegistry(framework),
			instanceResolver,
			this.configuration.cooldownGate(),
			confirmationGate,
			new SuggestionCacheRegistry(instanceResolver),
			targetResolver
		);
	}

    /**
     * Releases the resources owned by this bootstrap; does nothing if nothing is bootstrapped.
     */
	public void shutdown() {
		final CommandFrameworkRuntime local = this.runtime;
		if (local == null) {
			return;
		}

		try {
			local.close();
		} finally {
			// Cleared even when close throws, so a second shutdown() does nothing.
			this.runtime = null;
		}
	}

	private ArgumentTypeRegistry buildArgumentTypeRegistry(final CommandFramework framework) {
		final var argumentRegistry = framework.argumentRegistry();
		final var argumentTypeRegistry = new ArgumentTypeRegistry();

		// Base Java and Paper mappings go in first, then the plugin's own, matching the documented
		// order of registerArguments.
		PaperMappings.registerInto(argumentRegistry, argumentTypeRegistry);
		this.configuration.registerArguments(argumentRegistry, argumentTypeRegistry);
		return argumentTypeRegistry;
	}

	private CommandRegistrar buildRegistrar(final BootstrapComponents components) {
		final var executionPipeline = buildExecutionPipeline(components);
		// This handler serves the dispatch executor. The pipeline's renderer builds its own
		// handler from the configuration.
		final var resultHandler = new CommandResultHandler(this.configuration.messageProvider());
		final var translator = buildTranslator(components, executionPipeline, resultHandler);
		final var confirmCommandFactory = new ConfirmCommandFactory(
			components.confirmationGate(),
			this.configuration.messages()
		);

		return new CommandRegistrar(
			components.framework(),
			getClass().getClassLoader(),
			this.basePackage,
			components.context().getPluginMeta(),
			translator,
			confirmCommandFactory,
			this.configuration.routeOverrides()
		);
	}

	private BrigadierTranslator buildTranslator(
		final BootstrapComponents components,
		final ExecutionPipeline executionPipeline,
		final CommandResultHandler resultHandler
	) {
		final var messages = this.configuration.messages();
		final var dispatchExecutor = new CommandDispatchExecutor(
			executionPipeline,
			components.instanceResolver(),
			components.argumentTypeRegistry(),
			resultHandler,
			this.configuration.exceptionHandler(),
			messages
		);

		return new BrigadierTranslator(
			dispatchExecutor,
			components.suggestionCacheRegistry(),
			components.argumentTypeRegistry(),
			this.configuration.permissionVisibility(),
			messages,
			this.configuration.routeOverrides()
		);
	}

	private void registerLifecycle(final BootstrapContext context, final CommandRegistrar commandRegistrar) {
		// Runs each time Paper fires the COMMANDS event, and reuses the same registrar every time.
		context.getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event ->
			commandRegistrar.registerAll(event.registrar())
		);
	}

	private ExecutionPipeline buildExecutionPipeline(final BootstrapComponents components) {
		// One scheduler serves both the argument binder and the pipeline.
		final var scheduler = buildScheduler(components.context());
		final var argumentBinder = new ArgumentBinder(
			scheduler,
			this.configuration.contextResolvers(),
			this.configuration.serviceContainer(),
			components.targetResolver()
		);
		final var bodyInvoker = new CommandBodyInvoker(
			this.configuration.sanitizer(),
			argumentBinder,
			this.configuration.exceptionHandler()
		);
		final var conditionGate = new ResolvingConditionGate(components.instanceResolver());
		final var gates = new ExecutionGates(
			components.cooldownGate(),
			components.confirmationGate(),
			conditionGate
		);

		return new ExecutionPipeline(
			gates,
			bodyInvoker,
			scheduler,
			this.configuration.routeOverrides(),
			this.configuration.commandResultRenderer()
		);
	}

    /**
     * Builds the {@link CommandScheduler} from the configuration. The owning plugin is resolved
     * <em>lazily</em>, by name via {@link Bukkit}, each time the supplier is asked, because the
     * plugin is not available while bootstrapping.
     */
	private CommandScheduler buildScheduler(final BootstrapContext context) {
		// Only the name is available at bootstrap. The Plugin object is looked up each time the
		// supplier is called.
		final var pluginName = context.getPluginMeta().getName();

		return this.configuration.scheduler(() -> resolvePlugin(pluginName));
	}

	private Plugin resolvePlugin(final String pluginName) {
		final PluginManager pluginManager = Bukkit.getPluginManager();
		final var plugin = pluginManager.getPlugin(pluginName);
		// The lookup fails when the name is not registered with the plugin manager, for example
		// when work is scheduled before the plugin is loaded.
		if (plugin == null) {
			throw new IllegalStateException(
				"The owning plugin '" + pluginName + "' is not available yet; schedule work only after it is enabled."
			);
		}
		return plugin;
	}
}

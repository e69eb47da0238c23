package com.obneren.commandframework.paper;

import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.cache.CooldownRegistry;
import com.obneren.commandframework.execution.CommandResultRenderer;
import com.obneren.commandframework.execution.CommandScheduler;
import com.obneren.commandframework.execution.ContextResolverRegistry;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.execution.ExceptionHandler;
import com.obneren.commandframework.execution.Sanitizer;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.execution.builtin.CaffeineCooldownGate;
import com.obneren.commandframework.execution.builtin.DefaultExceptionHandler;
import com.obneren.commandframework.execution.builtin.DefaultSanitizer;
import com.obneren.commandframework.paper.adapter.PaperScheduler;
import com.obneren.commandframework.paper.adapter.PaperTargetResolver;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.CommandResultHandler;
import com.obneren.commandframework.paper.feedback.MessageProvider;
import com.obneren.commandframework.paper.feedback.PaperCommandResultRenderer;
import com.obneren.commandframework.paper.feedback.PermissionVisibility;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.instance.ReflectiveCommandInstanceResolver;
import com.obneren.commandframework.route.CommandRouteOverrides;
import com.obneren.commandframework.service.DefaultServiceContainer;
import com.obneren.commandframework.service.ServiceContainer;

import java.time.Duration;
import java.util.Locale;
import java.util.function.Supplier;

import org.bukkit.plugin.Plugin;

/**
 * Plugin-specific wiring supplied to {@link PaperBootstrap}, which owns all plumbing.
 *
 * <p>Every aspect has a default so a minimal—or empty—implementation yields a working framework
 * with reflective instantiation, no custom arguments, and stock policies. Override only what needs
 * to differ:
 *
 * <pre>{@code
 * public final class MyBootstrap implements BootstrapConfiguration {
 *
 *     public CommandInstanceResolver instanceResolver() {
 *         return new ServiceContainerInstanceResolver(services);
 *     }
 *
 *     public void registerArguments(ArgumentRegistry registry, ArgumentTypeRegistry argumentTypes) {
 *         new MyArgumentMappings().registerInto(registry, argumentTypes);
 *     }
 * }
 * }</pre>
 */
public interface BootstrapConfiguration {

    /** Default maximum length of a raw string argument after sanitizing. */
    int DEFAULT_MAX_INPUT_LENGTH = 256;

    /** How long a {@code requiresConfirmation} command's confirmation stays valid. */
    Duration DEFAULT_CONFIRMATION_WINDOW = Duration.ofSeconds(30);

    /**
     * Resolves command instances. Defaults to {@link ReflectiveCommandInstanceResolver}; override
     * for constructor injection (e.g. a {@code ServiceContainerInstanceResolver}).
     */
	default CommandInstanceResolver instanceResolver() {
		// Returns a fresh resolver on every call. PaperBootstrap asks only once and shares that
		// instance with the suggestion caches, the condition gate and the runtime that closes it.
		return new ReflectiveCommandInstanceResolver();
	}

    /**
     * The plugin-wide framework messages. Defaults to {@link CommandMessages#defaults()}.
     * Backs the default {@link #messageProvider()} and the confirm command's feedback.
     */
	default CommandMessages messages() {
		// PaperBootstrap calls this separately for the translator, the dispatch executor and the
		// confirm command. The default message provider calls it too, so an override should return
		// the same messages each time.
		return CommandMessages.defaults();
	}

    /**
     * How a player is shown an inaccessible command. Defaults to
     * {@link PermissionVisibility#NOTIFY}.
     */
	default PermissionVisibility permissionVisibility() {
		return PermissionVisibility.NOTIFY;
	}

    /**
     * Registers additional argument mappings. Base Java/Paper types are already registered before
     * this runs. No-op by default.
     */
	default void registerArguments(ArgumentRegistry argumentRegistry, ArgumentTypeRegistry argumentTypeRegistry) {
    }

    /** The command cooldown gate. Defaults to a fresh {@link CaffeineCooldownGate}. */
	default CooldownGate cooldownGate() {
		// A fresh gate per call. The single instance PaperBootstrap obtains is closed by the
		// runtime on shutdown, so a shared gate returned here gets closed with it.
		return new CaffeineCooldownGate(new CooldownRegistry());
	}

    /** The input sanitizer. Defaults to {@link DefaultSanitizer} with {@value #DEFAULT_MAX_INPUT_LENGTH} chars. */
	default Sanitizer sanitizer() {
		// Raw string arguments are limited to 256 characters after sanitizing.
		return new DefaultSanitizer(DEFAULT_MAX_INPUT_LENGTH);
    }

    /** The exception handler. Defaults to {@link DefaultExceptionHandler}. */
	default ExceptionHandler exceptionHandler() {
		// PaperBootstrap calls this twice, for the dispatch executor and the body invoker, so by
		// default they hold two separate handlers.
		return new DefaultExceptionHandler();
    }

    /** The confirmation window for {@code requiresConfirmation} commands. */
	default Duration confirmationWindow() {
		// Read once, when the confirmation registry is built at bootstrap. Later changes to the
		// returned value are not seen.
		return DEFAULT_CONFIRMATION_WINDOW;
    }

    /** Custom context injectors. Defaults to the empty registry. */
	default ContextResolverRegistry contextResolvers() {
		return ContextResolverRegistry.empty();
    }

    /**
     * Resolves typed targets. Defaults to {@link PaperTargetResolver}.
     */
	default TargetResolver targetResolver() {
		// Called once. The same instance backs both the framework builder and the argument binder.
		return new PaperTargetResolver();
	}

    /**
     * The service container used for injection. Defaults to a fresh
     * {@link DefaultServiceContainer} in which nothing is registered. Override to return a
     * shared container holding your plugin's services:
     *
     * <pre>{@code
     * private final ServiceContainer services = new DefaultServiceContainer();
     *
     * @Override
     * public ServiceContainer serviceContainer() {
     *     services.register(MyService.class, new MyServiceImpl());
     *     return services;
     * }
     * }</pre>
     */
	default ServiceContainer serviceContainer() {
		// Called once, while the execution pipeline is built. Registrations placed in an override
		// therefore run a single time.
		return new DefaultServiceContainer();
	}

    /**
     * The command route overrides. Defaults to {@link CommandRouteOverrides#none()}.
     */
	default CommandRouteOverrides routeOverrides() {
		// Called for the registrar, the translator and the pipeline, so every call should return
		// equivalent overrides.
		return CommandRouteOverrides.none();
	}

    /**
     * The locale-aware message provider backing feedback.
     *
     * <p>Defaults to a provider that ignores the locale and always returns {@link #messages()}.
     * Override to return per-{@link Locale} {@link CommandMessages}.
     */
	default MessageProvider messageProvider() {
		// messages() is read once, here. The lambda returns that same object for every locale and
		// never calls messages() again.
		var messages = messages();
		return locale -> messages;
	}

    /**
     * The renderer that turns a command's outcome into chat feedback.
     *
     * <p>Defaults to {@link PaperCommandResultRenderer} over a {@link CommandResultHandler} backed
     * by {@link #messageProvider()}.
     */
	default CommandResultRenderer commandResultRenderer() {
		// Builds a handler separate from the one PaperBootstrap gives the dispatch executor. Each
		// handler calls messageProvider() on its own.
		return new PaperCommandResultRenderer(new CommandResultHandler(messageProvider()));
	}

    /**
     * Returns the scheduler used by the pipeline, given a source of the plugin that owns the
     * registered commands. Defaults to a {@link PaperScheduler}.
     *
     * @param pluginSource supplies the plugin that registers the commands.
     * @return the scheduler.
     */
	default CommandScheduler scheduler(Supplier<Plugin> pluginSource) {
		// Passes the supplier through unresolved, because the plugin does not exist yet at
		// bootstrap.
		return new PaperScheduler(pluginSource);
	}
}

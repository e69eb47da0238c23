package com.obneren.commandframework.paper;

import com.obneren.commandframework.execution.ConfirmationGate;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.suggestion.SuggestionCacheRegistry;

import java.util.Objects;

/**
 * Owns the framework's long-lived components so they can be released on reload or disable.
 *
 * <p>It is the lifecycle <em>owner</em> of the instance resolver, the cooldown and confirmation
 * gates, and the per-command suggestion caches, while other components merely use them.
 */
public final class CommandFrameworkRuntime implements AutoCloseable {

	private final CooldownGate cooldownGate;
	private final ConfirmationGate confirmationGate;
	private final SuggestionCacheRegistry suggestionCacheRegistry;
	private final CommandInstanceResolver instanceResolver;

	/**
	 * Creates the runtime, owning the components released on close.
	 *
	 * @param cooldownGate            the cooldown gate.
	 * @param confirmationGate        the confirmation gate.
	 * @param suggestionCacheRegistry the per-command suggestion caches.
	 * @param instanceResolver        the command-instance resolver.
	 */
	public CommandFrameworkRuntime(
		final CooldownGate cooldownGate,
		final ConfirmationGate confirmationGate,
		final SuggestionCacheRegistry suggestionCacheRegistry,
		final CommandInstanceResolver instanceResolver
	) {
		// All four components are required here, so close() can call them without null checks.
		this.cooldownGate = Objects.requireNonNull(cooldownGate, "Cooldown gate cannot be null");
		this.confirmationGate = Objects.requireNonNull(confirmationGate, "Confirmation gate cannot be null");
		this.suggestionCacheRegistry = Objects.requireNonNull(
			suggestionCacheRegistry,
			"Suggestion cache registry cannot be null"
		);
		this.instanceResolver = Objects.requireNonNull(instanceResolver, "Instance resolver cannot be null");
	}

    /**
     * Releases the framework's resources — the cooldown and confirmation gates, the per-command
     * suggestion caches and the command-instance resolver.
     *
     * <p>Callers rarely invoke this directly; {@code FrameworkBootstrap} wires it to the plugin's
     * disable hook when the main class implements {@link FrameworkShutdownAware}.
     */
	@Override
	public void close() {
		// Closes in a fixed order: the gates first, then the suggestion caches, then the resolver
		// those caches were built on. Nothing guards the calls, so if one close throws, the ones
		// after it are skipped.
		cooldownGate.close();
		confirmationGate.close();
        suggestionCacheRegistry.close();
        instanceResolver.close();
    }
}

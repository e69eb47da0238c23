package com.obneren.commandframework.paper;

import com.obneren.commandframework.CommandFramework;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.execution.builtin.CaffeineConfirmationGate;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.suggestion.SuggestionCacheRegistry;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;

/**
 * The bootstrap wiring components produced early so the registrar can be built once.
 *
 * @param context                 the Paper bootstrap context.
 * @param framework               the framework facade.
 * @param argumentTypeRegistry    framework-type to Brigadier argument-type mappings.
 * @param instanceResolver        the command-instance resolver (closed on shutdown).
 * @param cooldownGate            the cooldown gate (closed on shutdown).
 * @param confirmationGate        the confirmation gate (closed on shutdown).
 * @param suggestionCacheRegistry per-command suggestion caches (closed on shutdown).
 * @param targetResolver          resolves typed targets for the pipeline.
 */
record BootstrapComponents(
	BootstrapContext context,
	CommandFramework framework,
	ArgumentTypeRegistry argumentTypeRegistry,
	CommandInstanceResolver instanceResolver,
	CooldownGate cooldownGate,
	CaffeineConfirmationGate confirmationGate,
	SuggestionCacheRegistry suggestionCacheRegistry,
	TargetResolver targetResolver
) {
}

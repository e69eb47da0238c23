/*
 * Turns each declared command argument into a Brigadier required-argument builder whose type comes
 * from the argument-type registry, then attaches a suggestion provider. The provider is chosen in
 * priority order: an explicit suggestion source backed by a registry cache, then game-mode
 * aliases, then enum constant names plus aliases. Flag arguments are handled separately by
 * applyFlagSuggestions, which BrigadierTranslator calls on executable nodes. It overrides whatever
 * provider was set earlier with one that knows every flag spec of the invocation and a cache for
 * each flag that declares a source.
 */
package com.obneren.commandframework.paper.brigadier;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.cache.SuggestionCache;
import com.obneren.commandframework.cache.SuggestionSource;
import com.obneren.commandframework.paper.argument.ArgumentBinding;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.argument.PaperArgumentKinds;
import com.obneren.commandframework.paper.argument.PaperMappings;
import com.obneren.commandframework.paper.suggestion.FlagSuggestionProvider;
import com.obneren.commandframework.paper.suggestion.SuggestionBinder;
import com.obneren.commandframework.paper.suggestion.SuggestionCacheRegistry;
import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.FlagSpec;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** Builds Brigadier argument nodes for declared parameters and attaches their suggestions. */
final class ArgumentNodeFactory {

    private final ArgumentTypeRegistry argumentTypeRegistry;
    private final SuggestionCacheRegistry suggestionCacheRegistry;

    ArgumentNodeFactory(
            ArgumentTypeRegistry argumentTypeRegistry,
            SuggestionCacheRegistry suggestionCacheRegistry) {
        this.argumentTypeRegistry = Objects.requireNonNull(argumentTypeRegistry, "Argument type registry cannot be null");
        this.suggestionCacheRegistry = Objects.requireNonNull(suggestionCacheRegistry, "Suggestion cache registry cannot be null");
    }

    ArgumentBuilder<CommandSourceStack, ?> newArgumentBuilder(CommandArgument argument) {
        // Absent bounds become null, which the binding's create accepts as "no range".
        ArgumentBounds bounds = argument.bounds().orElse(null);
        // ArgumentResolver looks up the binding by the same kind at run time, so parsing and
        // reading use the same binding.
        ArgumentBinding binding = argumentTypeRegistry.require(argument.kind());
        RequiredArgumentBuilder<CommandSourceStack, ?> builder = Commands.argument(argument.name(), binding.create(bounds));
        applySuggestions(builder, argument);
        return builder;
    }

    @SuppressWarnings("unchecked")
    void applyFlagSuggestions(ArgumentBuilder<CommandSourceStack, ?> builder, CommandNode node, CommandInvocation invocation) {
        // Only argument nodes of kind FLAGS qualify; literal nodes and every other kind keep the
        // suggestions they already have.
        if (!(node instanceof CommandNode.ArgumentNode argumentNode)) {
            return;
        }
        if (!argumentNode.argument().kind().equals(ArgumentKind.FLAGS)) {
            return;
        }
        List<FlagSpec> specs = invocation.flagSpecs();
        // suggests() replaces any provider set by applySuggestions. The cast holds because
        // argument nodes are built by newArgumentBuilder, which returns a RequiredArgumentBuilder.
        FlagSuggestionProvider flagSuggestionProvider = new FlagSuggestionProvider(specs, buildFlagValueCaches(specs));
        ((RequiredArgumentBuilder<CommandSourceStack, ?>) builder).suggests(flagSuggestionProvider);
    }

    private void applySuggestions(RequiredArgumentBuilder<CommandSourceStack, ?> builder, CommandArgument argument) {
        Optional<Class<? extends SuggestionSource>> maybeSuggestionSource = argument.suggestionSource();
        // An explicit suggestion source wins over every type-based default; its cache is fetched
        // from the registry by source class.
        if (maybeSuggestionSource.isPresent()) {
            SuggestionCache cache = suggestionCacheRegistry.cacheFor(maybeSuggestionSource.get());
            builder.suggests(SuggestionBinder.fromCache(cache));
            return;
        }
        // Game mode is checked by kind before the enum test, so it offers the alias list rather
        // than enum names.
        if (argument.kind().equals(PaperArgumentKinds.GAME_MODE)) {
            builder.suggests(SuggestionBinder.fromValues(PaperMappings.gameModeAliases()));
            return;
        }
        Class<?> type = argument.mapping().type();
        // Non-enum types with no source get no custom provider, so Brigadier falls back to the
        // argument type's own suggestions.
        if (type.isEnum()) {
            builder.suggests(SuggestionBinder.fromValues(enumSuggestions(type, argument)));
        }
    }

    private List<String> enumSuggestions(Class<?> type, CommandArgument argument) {
        // The LinkedHashSet puts constant names first, then aliases, and drops duplicates. For
        // example, constants [a, b] with aliases {b, c} give [a, b, c].
        LinkedHashSet<String> values = new LinkedHashSet<>();
        values.addAll(SuggestionBinder.enumConstantNames(type));
        values.addAll(argument.aliases().keySet());
        return new ArrayList<>(values);
    }

    private Map<String, SuggestionCache> buildFlagValueCaches(List<FlagSpec> specs) {
        HashMap<String, SuggestionCache> caches = new HashMap<>();
        for (FlagSpec spec : specs) {
            // Only flags with a declared source get an entry; if two specs share a name, the later
            // spec's cache wins.
            spec.suggestionSource().ifPresent(suggestionSource -> caches.put(
                    spec.name(),
                    suggestionCacheRegistry.cacheFor(suggestionSource)));
        }
        return caches;
    }
}

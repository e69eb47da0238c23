package com.obneren.commandframework.paper.suggestion;

import com.obneren.commandframework.cache.SuggestionCache;
import com.obneren.commandframework.cache.SuggestionContext;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.paper.adapter.PaperActor;
import com.obneren.commandframework.tree.FlagSpec;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Brigadier suggestion provider that completes command flags.
 *
 * <p>The provider works on the last token of the remaining input. It completes the {@code --name}
 * long form and {@code -alias} short form of flags not already used, and completes the values of
 * value-taking flags, either after a preceding flag token or inline as {@code --name=value},
 * through the flag's suggestion cache or, lacking one, its enum constants.
 */
public final class FlagSuggestionProvider implements SuggestionProvider<CommandSourceStack> {

    private final FlagLookup lookup;
    private final Map<String, SuggestionCache> valueCaches;

    /**
     * @param valueCaches keyed by flag name; for a flag without a cache, values are suggested from
     *     its enum constants if its value type is an enum, otherwise nothing is added
     */
    public FlagSuggestionProvider(
            List<FlagSpec> specs, Map<String, SuggestionCache> valueCaches) {
        this.lookup = new FlagLookup(specs);
        // Map.copyOf snapshots the caches and rejects null keys or values.
        this.valueCaches = Map.copyOf(valueCaches);
    }

    @Override
    public CompletableFuture<Suggestions> getSuggestions(
            CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return suggest(new PaperActor(context.getSource()), builder);
    }

    /**
     * Completes the last token of the remaining input: an inline value, a pending flag value, or a
     * flag name.
     */
    CompletableFuture<Suggestions> suggest(CommandActor actor, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        // partialStart is relative to the remaining text, so every offset below adds
        // builder.getStart().
        int partialStart = FlagText.lastTokenStart(remaining);
        String partial = remaining.substring(partialStart);

        // Checked first because a "--key=value" partial also starts with a dash and would
        // otherwise be completed as a flag name.
        Optional<CompletableFuture<Suggestions>> inline =
                inlineValueSuggestions(actor, builder, partialStart, partial);
        if (inline.isPresent()) {
            return inline.get();
        }

        // Suggestions are anchored at the last token so only that span is replaced.
        SuggestionsBuilder offset = builder.createOffset(builder.getStart() + partialStart);
        List<String> precedingTokens =
                FlagText.tokenize(remaining.substring(0, partialStart));

        // A pending value needs a preceding value-taking flag token and a partial without a
        // leading dash.
        Optional<FlagSpec> valued = lookup.pendingValueFlag(precedingTokens, partial);
        if (valued.isPresent()) {
            return suggestValues(actor, valued.get(), partial, offset);
        }

        suggestNames(precedingTokens, partial, offset);
        return offset.buildFuture();
    }

    /**
     * Present only when the partial is an inline {@code -key=value} naming a value-taking flag;
     * the values then replace only the text after the {@code =}.
     */
    private Optional<CompletableFuture<Suggestions>> inlineValueSuggestions(
            CommandActor actor, SuggestionsBuilder builder, int partialStart, String partial) {
        if (!partial.startsWith("-")) {
            return Optional.empty();
        }
        // The first '=' splits key from value; any later '=' belongs to the value.
        int assignIndex = partial.indexOf('=');
        if (assignIndex < 0) {
            return Optional.empty();
        }
        String key = FlagText.stripDashes(partial.substring(0, assignIndex));
        String valuePart = partial.substring(assignIndex + 1);
        // With start 10 and partial "--mode=fa", assignIndex is 6 and the offset is 10 + 0 + 7 =
        // 17, so only "fa" is replaced.
        SuggestionsBuilder valueOffset = builder.createOffset(
                builder.getStart() + partialStart + assignIndex + 1);
        // An unknown key or a switch flag yields empty, and the partial falls through to name
        // completion.
        return lookup.valuedFlag(key)
                .map(flag -> suggestValues(actor, flag, valuePart, valueOffset));
    }

    /**
     * Adds the flag names not already used, filtered by the partial's prefix.
     */
    private void suggestNames(
            List<String> precedingTokens, String partial, SuggestionsBuilder builder) {
        Set<String> used = lookup.usedNames(precedingTokens);
        // Matching is case-insensitive; candidates are offered in their declared casing.
        String partialLowerCase = partial.toLowerCase(Locale.ROOT);
        for (FlagSpec spec : lookup.all()) {
            suggestNameIfMatches(spec, used, partialLowerCase, builder);
        }
    }

    private void suggestNameIfMatches(
            FlagSpec spec, Set<String> used, String partialLowerCase, SuggestionsBuilder builder) {
        // A flag already used, by name or by alias, is offered in neither form.
        if (used.contains(spec.name())) {
            return;
        }
        // The long form takes two dashes and each alias one, as in "--mode" and "-m".
        suggestIfMatches("--" + spec.name(), partialLowerCase, builder);
        for (String alias : spec.aliases()) {
            suggestIfMatches("-" + alias, partialLowerCase, builder);
        }
    }

    private static void suggestIfMatches(
            String candidate, String partialLowerCase, SuggestionsBuilder builder) {
        if (candidate.toLowerCase(Locale.ROOT).startsWith(partialLowerCase)) {
            builder.suggest(candidate);
        }
    }

    /**
     * Suggests values from the flag's cache, or else its enum constants, filtered by the builder's
     * prefix; a failed cache lookup yields no suggestions.
     */
    private CompletableFuture<Suggestions> suggestValues(
            CommandActor actor, FlagSpec spec, String partial, SuggestionsBuilder builder) {
        SuggestionCache cache = valueCaches.get(spec.name());
        if (cache != null) {
            // The cache receives the value partial, and the offset builder filters against that
            // same text.
            return cache.lookup(new SuggestionContext(partial, actor))
                    .thenApply(values -> SuggestionBinder.filterByPrefix(values, builder))
                    .exceptionally(failure ->
                            SuggestionBinder.filterByPrefix(List.of(), builder));
        }
        // Enum constants are offered lowercased.
        if (spec.valueType().isEnum()) {
            List<String> names = SuggestionBinder.enumConstantNames(spec.valueType());
            return CompletableFuture.completedFuture(SuggestionBinder.filterByPrefix(names, builder));
        }
        // A flag with neither a cache nor an enum type gets no value suggestions.
        return builder.buildFuture();
    }
}

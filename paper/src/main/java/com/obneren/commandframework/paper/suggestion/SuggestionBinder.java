package com.obneren.commandframework.paper.suggestion;

import com.obneren.commandframework.cache.SuggestionCache;
import com.obneren.commandframework.cache.SuggestionContext;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.paper.adapter.PaperActor;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Adapts the framework's {@link SuggestionCache} to a Brigadier
 * {@link SuggestionProvider} for Paper.
 *
 * <p>The provider delegates to {@link SuggestionCache#lookup(SuggestionContext)}. Returned
 * values are filtered to those starting with the input so far (matched case-insensitively,
 * offered with their original casing) and bound to the builder. Input longer than 64 characters
 * yields no suggestions. A lookup failure is logged as a warning and yields no suggestions.
 * The actor passed to the cache wraps the command source.
 */
public final class SuggestionBinder {

    private static final Logger LOGGER = Logger.getLogger(SuggestionBinder.class.getName());
    /** Longest input (characters) that receives suggestions; beyond this no lookup runs. */
    private static final int MAX_PARTIAL_LENGTH = 64;

    /**
     * Control characters in typed input are replaced with '?' so each warning stays on one log
     * line.
     */
    private static final Pattern CONTROL_CHARS = Pattern.compile("\\p{Cntrl}");

    private SuggestionBinder() {}

    /**
     * Creates a provider backed by the given cache.
     *
     * @param cache the suggestion cache to read; must not be {@code null}
     */
    public static SuggestionProvider<CommandSourceStack> fromCache(SuggestionCache cache) {
        Objects.requireNonNull(cache, "Suggestion cache cannot be null");
        return (context, builder) ->
                complete(cache, new PaperActor(context.getSource()), builder);
    }

    /**
     * Creates a provider offering a static set of values, filtered by prefix as the user
     * types.
     *
     * @param values the values to suggest; must not be {@code null}
     */
    public static SuggestionProvider<CommandSourceStack> fromValues(List<String> values) {
        Objects.requireNonNull(values, "Suggestion values cannot be null");
        // Snapshot taken once, so later changes to the caller's list never reach the suggestions.
        List<String> snapshot = List.copyOf(values);
        return (context, builder) -> CompletableFuture.completedFuture(
                filterByPrefix(snapshot, builder));
    }

    /**
     * Creates a provider offering the lowercased constant names of an enum type.
     *
     * @param enumType the enum class; must not be {@code null}
     */
    public static SuggestionProvider<CommandSourceStack> fromEnum(Class<?> enumType) {
        Objects.requireNonNull(enumType, "Enum type cannot be null");
        // Names are computed once here, so a non-enum class fails when the provider is created
        // rather than while typing.
        List<String> names = enumConstantNames(enumType);
        return fromValues(names);
    }

    static CompletableFuture<Suggestions> complete(
            SuggestionCache cache, CommandActor actor, SuggestionsBuilder builder) {
        String input = builder.getRemaining();
        // Input of 65 characters or more returns an empty result without touching the cache.
        if (input.length() > MAX_PARTIAL_LENGTH) {
            Suggestions empty = builder.build();
            return CompletableFuture.completedFuture(empty);
        }
        CompletableFuture<List<String>> loaded = cache.lookup(new SuggestionContext(input, actor));
        return loaded.thenApply(values -> filterByPrefix(values, builder))
                .exceptionally(failure -> {
                    LOGGER.warning("Suggestion source failed for input '"
                            + CONTROL_CHARS.matcher(input).replaceAll("?") + "': "
                            + failure.getMessage());
                    return builder.build();
                });
    }

    /** Offers the values matching the builder's typed prefix, case-insensitively. */
    static Suggestions filterByPrefix(List<String> values, SuggestionsBuilder builder) {
        // Both sides are lowercased, so a typed "st" matches "Stone" and "Stone" is offered as is.
        String remaining = builder.getRemainingLowerCase();
        for (String value : values) {
            String candidate = value.toLowerCase(Locale.ROOT);
            // Empty typed input matches every value.
            if (candidate.startsWith(remaining)) {
                builder.suggest(value);
            }
        }
        return builder.build();
    }

    /** The lowercased declaration names of an enum's constants. */
    public static List<String> enumConstantNames(Class<?> enumType) {
        // getEnumConstants returns null for a class that is not an enum.
        Object[] constants = enumType.getEnumConstants();
        if (constants == null) {
            throw new IllegalArgumentException(enumType + " is not an enum");
        }
        List<String> names = new ArrayList<>(constants.length);
        for (Object constant : constants) {
            // name() is used rather than toString(), so an overridden toString never changes the
            // names.
            String name = ((Enum<?>) constant).name();
            names.add(name.toLowerCase(Locale.ROOT));
        }
        return names;
    }
}

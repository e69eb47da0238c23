/*
 * Carries one analysed method parameter as an immutable record of fifteen components, checked in
 * the compact constructor. The shorter seven-argument constructor fills the remaining eight with
 * empty Optionals, false and an empty map.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.TextConstraint;
import com.obneren.commandframework.cache.SuggestionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Describes one parameter of a command method as read from its annotations: the parameter name,
 * the Java class it converts to, whether it is a greedy {@code String}, whether it is declared
 * as an {@code Optional<T>} argument, the optional {@code @Suggest} provider it references, the
 * optional {@code @Range} bounds it declares, the optional typed {@link FlagInfo} it declares,
 * the optional {@link TextConstraint} from {@code @Regex}/{@code @Length} on a {@code String},
 * whether it is a {@code @Context} parameter, and whether it is a {@code List<T>} variadic
 * segment.
 *
 * <p>The parameter type is kept as a {@link Class}. Type arguments are erased from a
 * {@code Class}, so the scanner reads the concrete element type from the parameterized
 * declaration and stores that {@link Class} here.</p>
 *
 * <p>For an {@code Optional<T>} parameter, {@link #optional()} is {@code true} and {@link #type()}
 * is {@code T}. For a {@code @Flag} parameter, {@link #flag()} carries the flag definition: either
 * a {@code boolean} switch or an {@code Optional<T>} valued flag. {@code @Context} parameters carry
 * neither. For a {@code List<T>} variadic parameter, {@link #list()} is {@code true} and
 * {@link #type()} is the element type {@code T}; a {@code List} parameter is never greedy, optional
 * or a flag.</p>
 */
public record ScannedParameter(
        String name,
        Class<?> type,
        boolean greedy,
        boolean optional,
        Optional<Class<? extends SuggestionSource>> suggestionSource,
        Optional<ArgumentBounds> bounds,
        Optional<FlagInfo> flag,
        Optional<TextConstraint> constraint,
        boolean context,
        boolean list,
        boolean selfIfMissing,
        Optional<String> targetPermission,
        Map<String, String> aliases,
        boolean explicitArgument,
        boolean rawArgs) {

    public ScannedParameter {
        Objects.requireNonNull(name, "Parameter name cannot be null");
        // Blank covers empty and whitespace-only names, so " " is rejected as well as "".
        if (name.isBlank()) {
            throw new IllegalArgumentException("Parameter name cannot be empty or blank");
        }
        Objects.requireNonNull(type, "Parameter type class cannot be null");
        Objects.requireNonNull(suggestionSource, "Suggestion source optional cannot be null");
        Objects.requireNonNull(bounds, "Bounds optional cannot be null");
        Objects.requireNonNull(flag, "Flag optional cannot be null");
        Objects.requireNonNull(constraint, "Constraint optional cannot be null");
        Objects.requireNonNull(targetPermission, "Target permission optional cannot be null");
        // Copying into a LinkedHashMap keeps the given map's iteration order and detaches the
        // record from later changes to it; the unmodifiable wrapper blocks writes through
        // aliases().
        aliases = Collections.unmodifiableMap(
                new LinkedHashMap<>(Objects.requireNonNull(aliases, "Argument aliases cannot be null")));
    }

    /** Creates a scanned parameter that is neither {@code @Context}, nor a {@code List}, nor self-defaulted. */
    public ScannedParameter(
            String name,
            Class<?> type,
            boolean greedy,
            boolean optional,
            Optional<Class<? extends SuggestionSource>> suggestionSource,
            Optional<ArgumentBounds> bounds,
            Optional<FlagInfo> flag) {
        // Defaults: no constraint, not context, list, self-defaulted or raw-args, no target
        // permission, no aliases, and explicitArgument false.
        this(name, type, greedy, optional, suggestionSource, bounds, flag, Optional.empty(),
                false, false, false, Optional.empty(), Map.of(), false, false);
    }
}

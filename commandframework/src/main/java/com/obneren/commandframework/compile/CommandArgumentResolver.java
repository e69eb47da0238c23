/*
 * Turns one scanned parameter into a CommandArgument by finding its mapping, choosing its kind,
 * and checking annotation constraints against that kind. resolve runs these steps in a fixed
 * order: the mapping must exist before its kind can be read, and the final kind decides whether
 * bounds and text constraints are legal. An enum type without a registered mapping falls back to a
 * derived mapping. Any other unresolved type, a greedy non-String, or a misplaced constraint
 * raises IllegalStateException naming the parameter and the command's leaf.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.argument.ArgumentBounds;
import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.argument.ArgumentMapping;
import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.argument.EnumArgumentMappings;
import com.obneren.commandframework.argument.TextConstraint;
import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.scan.ScannedParameter;
import com.obneren.commandframework.tree.CommandArgument;

import java.util.Optional;

/**
 * Resolves one parameter into its {@link CommandArgument}: maps its type to a mapping, checks that a
 * {@code @Range} fits a numeric kind and a {@code @Regex}/{@code @Length} fits a String kind. Throws
 * {@link IllegalStateException} on an unresolvable type or an invalid constraint.
 */
final class CommandArgumentResolver {

    private final ArgumentRegistry registry;

    CommandArgumentResolver(ArgumentRegistry registry) {
        this.registry = registry;
    }

    CommandArgument resolve(ScannedCommand command, ScannedParameter parameter) {
        // The mapping is needed first because the kind is normally read from it.
        ArgumentMapping<?> mapping = this.requireMapping(command, parameter);
        ArgumentKind kind = this.resolveKind(command, parameter, mapping);
        Optional<ArgumentBounds> bounds = this.resolveBounds(command, parameter, kind);
        Optional<TextConstraint> constraint = this.resolveConstraint(command, parameter, kind);

        // The seventh value is true when the parameter is optional or selfIfMissing, while the
        // eighth carries optional alone, so a selfIfMissing parameter sets the first but not the
        // second.
        return new CommandArgument(
                parameter.name(),
                kind,
                mapping,
                parameter.suggestionSource(),
                bounds,
                parameter.optional() || parameter.selfIfMissing(),
                parameter.optional(),
                constraint,
                parameter.selfIfMissing(),
                parameter.targetPermission(),
                parameter.aliases()
        );
    }

    /** @throws IllegalStateException if {@code @Regex}/{@code @Length} targets a non-String kind. */
    private Optional<TextConstraint> resolveConstraint(
            ScannedCommand command,
            ScannedParameter parameter,
            ArgumentKind kind
    ) {
        var constraint = parameter.constraint();
        if (constraint.isEmpty()) {
            return Optional.empty();
        }

        // Greedy parameters already carry GREEDY_STRING at this point, so checking STRING alone
        // would wrongly reject a constraint on them.
        if (!kind.equals(ArgumentKind.STRING) && !kind.equals(ArgumentKind.GREEDY_STRING)) {
            throw new IllegalStateException(
                    "@Regex/@Length on argument '%s' in command '%s' is only valid on String, not %s."
                            .formatted(parameter.name(), command.path().leaf(), kind)
            );
        }

        // The constraint is returned unchanged; as a TextConstraint, its constructor has already
        // checked the length range.
        return constraint;
    }

    /** @throws IllegalStateException if {@code @Range} targets a non-numeric kind. */
    private Optional<ArgumentBounds> resolveBounds(
            ScannedCommand command,
            ScannedParameter parameter,
            ArgumentKind kind
    ) {
        var bounds = parameter.bounds();
        if (bounds.isEmpty()) {
            return Optional.empty();
        }

        // Only INTEGER, LONG and DOUBLE accept a range; any other kind, including both string
        // kinds, throws here when the argument is resolved instead of when a command runs.
        if (!kind.equals(ArgumentKind.INTEGER) && !kind.equals(ArgumentKind.LONG)
                && !kind.equals(ArgumentKind.DOUBLE)) {
            throw new IllegalStateException(
                    "@Range on argument '%s' in command '%s' is only valid on int/long/double, not %s."
                            .formatted(parameter.name(), command.path().leaf(), kind)
            );
        }

        return bounds;
    }

    private ArgumentKind resolveKind(
            ScannedCommand command,
            ScannedParameter parameter,
            ArgumentMapping<?> mapping
    ) {
        // Non-greedy parameters take the mapping's kind unchanged.
        if (!parameter.greedy()) {
            return mapping.kind();
        }

        var type = parameter.type();
        // Greedy consumption is supported only for String, whose mapping kind is then replaced by
        // GREEDY_STRING; a greedy int parameter, for example, throws here.
        if (type != String.class) {
            throw new IllegalStateException(
                    "Greedy argument '%s' in command '%s' must be a String, but was %s."
                            .formatted(parameter.name(), command.path().leaf(), type.getName())
            );
        }
        return ArgumentKind.GREEDY_STRING;
    }

    /**
     * Looks up the parameter's mapping. Enums the registry doesn't carry resolve to a mapping derived
     * via {@link EnumArgumentMappings}.
     *
     * @throws IllegalStateException if no mapping is registered and the type is no enum.
     */
    private ArgumentMapping<?> requireMapping(ScannedCommand command, ScannedParameter parameter) {
        var type = parameter.type();
        try {
            // An unknown type is signalled by IllegalArgumentException, which is caught so the
            // enum fallback can be tried.
            return this.registry.require(type);
        } catch (IllegalArgumentException cause) {
            if (type.isEnum()) {
                // A registered mapping for an enum takes precedence because require succeeds
                // first; only unregistered enums reach this line.
                return enumMapping(type);
            }
            // The registry's exception is kept as the cause.
            throw new IllegalStateException(
                    "No ArgumentMapping for parameter '%s' of type %s in command '%s'."
                            .formatted(parameter.name(), type.getName(), command.path().leaf()),
                    cause
            );
        }
    }

    /** Derives an enum mapping for {@code enumType} via {@link EnumArgumentMappings#of}. */
    @SuppressWarnings("unchecked")
    private static <E extends Enum<E>> ArgumentMapping<E> enumMapping(Class<?> enumType) {
        // This cast is reached only after isEnum() has returned true for the type.
        return EnumArgumentMappings.of((Class<E>) enumType);
    }
}

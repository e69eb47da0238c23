/*
 * Wraps one command's resolved slots and, at construction, derives the ordered argument
 * descriptors and the index of the first optional argument. sliced then rewrites optional slots
 * that fall at or beyond a given count of supplied arguments as absent. Argument positions count
 * only plain, optional, list and raw-args slots; all other slot kinds are skipped. Slot order is
 * kept throughout, so argument indices follow the declared positional order.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.ParameterSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Immutable per-leaf invoker view over a command's resolved {@link ParameterSlot}s.
 *
 * <p>Computes the argument-carrying descriptors, whether named flags are present, and how many
 * leading arguments are mandatory.
 */
final class ParameterSlots {

    private final List<ParameterSlot> slots;
    private final List<CommandArgument> arguments;
    private final int firstOptionalIndex;

    ParameterSlots(List<ParameterSlot> slots) {
        // The copy keeps this view independent of later changes to the caller's list.
        this.slots = List.copyOf(slots);
        this.arguments = computeArguments(slots);
        this.firstOptionalIndex = computeFirstOptionalIndex(arguments);
    }

    private static List<CommandArgument> computeArguments(List<ParameterSlot> slots) {
        List<CommandArgument> arguments = new ArrayList<>(slots.size());
        for (ParameterSlot slot : slots) {
            extractArgument(slot).ifPresent(arguments::add);
        }
        return List.copyOf(arguments);
    }

    /**
     * Uses the descriptor's optional flag, not the slot type, and returns the list size when no
     * argument is optional. For example, [required, required, optional] gives 2, and three
     * required arguments give 3.
     */
    private static int computeFirstOptionalIndex(List<CommandArgument> arguments) {
        for (int i = 0; i < arguments.size(); i++) {
            if (arguments.get(i).optional()) {
                return i;
            }
        }
        return arguments.size();
    }

    List<CommandArgument> arguments() {
        return arguments;
    }

    boolean hasFlags() {
        // Computed on every call rather than cached.
        return slots.stream().anyMatch(ParameterSlot.FlagSlot.class::isInstance);
    }

    int firstOptionalIndex() {
        return firstOptionalIndex;
    }

    /** Replaces optional argument slots positioned at or beyond {@code presentArguments} with absent ones. */
    List<ParameterSlot> sliced(int presentArguments) {
        List<ParameterSlot> sliced = new ArrayList<>(slots.size());
        // Only argument slots advance the index, and it is read before being incremented, so it is
        // the current slot's zero-based argument position. With [actor, a, optional b, optional c]
        // and presentArguments 2, b at position 1 stays and c at position 2 becomes absent.
        int argumentIndex = 0;
        for (ParameterSlot slot : slots) {
            sliced.add(sliceSlot(slot, argumentIndex, presentArguments));
            if (isArgument(slot)) {
                argumentIndex++;
            }
        }
        return sliced;
    }

    private static ParameterSlot sliceSlot(ParameterSlot slot, int argumentIndex, int presentArguments) {
        if (slot instanceof ParameterSlot.OptionalArgumentSlot(var argument)) {
            // Only optional slots are replaced; a required, list or raw-args slot past the count
            // is kept unchanged.
            return argumentIndex < presentArguments
                    ? slot
                    : new ParameterSlot.AbsentArgumentSlot(argument);
        }
        return slot;
    }

    private static boolean isArgument(ParameterSlot slot) {
        return extractArgument(slot).isPresent();
    }

    private static Optional<CommandArgument> extractArgument(ParameterSlot slot) {
        return switch (slot) {
            case ParameterSlot.ArgumentSlot(var argument) -> Optional.of(argument);
            case ParameterSlot.OptionalArgumentSlot(var argument) -> Optional.of(argument);
            case ParameterSlot.ListArgumentSlot(var argument, var ignored) -> Optional.of(argument);
            case ParameterSlot.RawArgsSlot(var argument, var ignored) -> Optional.of(argument);
            default -> Optional.empty();
        };
    }
}

package com.obneren.commandframework.paper.argument;

import com.obneren.commandframework.argument.ArgumentKind;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.papermc.paper.command.brigadier.argument.ArgumentTypes;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mutable registry mapping each {@link ArgumentKind} to its {@link ArgumentBinding}.
 *
 * <p>Holds the kind-to-{@link ArgumentType} bindings consulted while registering nodes.
 * Kept separate from the argument mappings, which only translate the parsed value
 * afterwards.</p>
 *
 * <p>{@link #ArgumentTypeRegistry()} pre-registers built-in bindings. Integrations or
 * applications can override bindings with {@link #register} without reflection.</p>
 */
public final class ArgumentTypeRegistry {

    /**
     * The concurrent map lets register and require run from different threads. A later put for the
     * same kind replaces the earlier binding.
     */
    private final Map<ArgumentKind, ArgumentBinding> bindings = new ConcurrentHashMap<>();

    /**
     * Creates a registry with built-in bindings already installed.
     */
    public ArgumentTypeRegistry() {
        // The built-ins go in first, so any register call made afterwards overrides them.
        registerBuiltins();
    }

    /**
     * Registers or overrides a binding for a kind.
     *
     * @param kind argument kind to bind
     * @param binding native binding for the kind
     */
    public void register(final ArgumentKind kind, final ArgumentBinding binding) {
        Objects.requireNonNull(kind, "Argument kind cannot be null");
        Objects.requireNonNull(binding, "Argument binding cannot be null");
        bindings.put(kind, binding);
    }

    /**
     * Resolves the binding for a kind.
     *
     * @param kind kind whose binding is needed
     * @return registered binding
     * @throws IllegalStateException when no binding exists for the kind
     */
    public ArgumentBinding require(final ArgumentKind kind) {
        Objects.requireNonNull(kind, "Argument kind cannot be null");
        final ArgumentBinding binding = bindings.get(kind);
        if (binding == null) {
            // A kind with no binding fails with its id here instead of yielding null to the
            // caller.
            throw new IllegalStateException("No ArgumentBinding registered for kind: " + kind.id());
        }
        return binding;
    }

    /**
     * Installs the default built-in kind-to-type bindings.
     */
    private void registerBuiltins() {
        // These lambdas ignore the bounds argument; only the numeric bindings apply bounds.
        final SimpleArgumentBinding string = new SimpleArgumentBinding(
                b -> StringArgumentType.string(), String.class);
        register(ArgumentKind.STRING, string);

        final SimpleArgumentBinding greedy = new SimpleArgumentBinding(
                b -> StringArgumentType.greedyString(), String.class);
        // greedyString consumes the rest of the input, so a GREEDY_STRING or FLAGS argument has to
        // be the last argument of its command.
        register(ArgumentKind.GREEDY_STRING, greedy);

        // The parsers yield Integer, Long or Double. LenientNumberType bounds-checks the Double
        // one as a double and the others as a long.
        register(ArgumentKind.INTEGER, new NumericArgumentBinding(Integer::parseInt));
        register(ArgumentKind.LONG, new NumericArgumentBinding(Long::parseLong));
        register(ArgumentKind.DOUBLE, new NumericArgumentBinding(Double::parseDouble));

        final SimpleArgumentBinding bool = new SimpleArgumentBinding(
                b -> BoolArgumentType.bool(), Boolean.class);
        register(ArgumentKind.BOOLEAN, bool);

        final SimpleArgumentBinding uuid = new SimpleArgumentBinding(
                b -> ArgumentTypes.uuid(), UUID.class);
        register(ArgumentKind.UUID, uuid);

        register(ArgumentKind.FLAGS, new FlagsArgumentBinding());
    }
}

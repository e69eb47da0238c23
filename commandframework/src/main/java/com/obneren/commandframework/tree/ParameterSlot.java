/*
 * Closed set of descriptors telling how each command-method parameter gets its value: from
 * positional arguments, from flags, or by injecting runtime objects. Because the interface is
 * sealed, code can switch over every variant exhaustively. Each record with components rejects
 * null in its compact constructor, while the three records without components carry only their
 * kind.
 */
package com.obneren.commandframework.tree;

import java.util.Objects;

/**
 * Describes how each parameter of a command method is supplied at invocation time.
 */
public sealed interface ParameterSlot permits ParameterSlot.ArgumentSlot, ParameterSlot.OptionalArgumentSlot,
        ParameterSlot.AbsentArgumentSlot, ParameterSlot.ListArgumentSlot, ParameterSlot.RawArgsSlot,
        ParameterSlot.FlagSlot, ParameterSlot.ActorSlot, ParameterSlot.SchedulerSlot,
        ParameterSlot.ServiceContainerSlot, ParameterSlot.ContextSlot, ParameterSlot.SelfSlot {

    /** A positional command argument. */
    record ArgumentSlot(CommandArgument argument) implements ParameterSlot {
        public ArgumentSlot {
            Objects.requireNonNull(argument, "Argument descriptor cannot be null");
        }
    }

    /** A positional command argument that may be omitted. */
    record OptionalArgumentSlot(CommandArgument argument) implements ParameterSlot {
        public OptionalArgumentSlot {
            Objects.requireNonNull(argument, "Argument descriptor cannot be null");
        }
    }

    /**
     * Carries the same required argument descriptor as the slots above. It is a separate variant
     * so that code matching on slots can handle it on its own.
     */
    record AbsentArgumentSlot(CommandArgument argument) implements ParameterSlot {
        public AbsentArgumentSlot {
            Objects.requireNonNull(argument, "Argument descriptor cannot be null");
        }
    }

    /** An argument collected into a list of the given element type. */
    record ListArgumentSlot(CommandArgument argument, Class<?> elementType) implements ParameterSlot {
        /**
         * Both the descriptor and the element type are required, and the element type is kept
         * beside the descriptor rather than inside it.
         */
        public ListArgumentSlot {
            Objects.requireNonNull(argument, "Argument descriptor cannot be null");
            Objects.requireNonNull(elementType, "Element type cannot be null");
        }
    }

    /** Raw argument tokens injected as the given raw type. */
    record RawArgsSlot(CommandArgument argument, Class<?> rawType) implements ParameterSlot {
        /**
         * The raw type is stored apart from the descriptor and must be non-null.
         */
        public RawArgsSlot {
            Objects.requireNonNull(argument, "Argument descriptor cannot be null");
            Objects.requireNonNull(rawType, "Raw type cannot be null");
        }
    }

    /** Inject the actor executing the command. */
    record ActorSlot() implements ParameterSlot {}

    /** Inject a context object of the given type. */
    record ContextSlot(Class<?> type) implements ParameterSlot {
        public ContextSlot {
            Objects.requireNonNull(type, "Context type cannot be null");
        }
    }

    /**
     * Holds a non-null Class just as ContextSlot does, but as a distinct variant so the two are
     * told apart when matched.
     */
    record SelfSlot(Class<?> type) implements ParameterSlot {
        public SelfSlot {
            Objects.requireNonNull(type, "Self type cannot be null");
        }
    }

    /** Inject the service container. */
    record ServiceContainerSlot() implements ParameterSlot {}

    /** Inject the scheduler. */
    record SchedulerSlot() implements ParameterSlot {}

    /** Resolve flag values using the given spec. */
    record FlagSlot(FlagSpec spec) implements ParameterSlot {
        /**
         * Only the reference is checked here, since FlagSpec's own constructor already validated
         * its fields.
         */
        public FlagSlot {
            Objects.requireNonNull(spec, "Flag spec cannot be null");
        }
    }
}

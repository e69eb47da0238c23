package com.obneren.commandframework.processor;

/**
 * Resolution of a single handler parameter: either a value the framework injects
 * or an argument/flag parsed from the input.
 */
enum SlotKind {
    /** The command actor, injected. */
    ACTOR,
    /** The scheduler, injected. */
    SCHEDULER,
    /** The service container, injected. */
    SERVICE_CONTAINER,
    /** {@code @Context}, injected. */
    CONTEXT,
    /** A self-injectable parameter of a player-only command, injected. */
    SELF,
    /** {@code @Flag}. */
    FLAG,
    /** A {@code List<T>} argument; treated as greedy. */
    LIST,
    /** {@code @RawArgs}; treated as greedy. */
    RAW_ARGS,
    /** A required positional argument. */
    REQUIRED_ARG,
    /** An {@code Optional<T>} positional argument. */
    OPTIONAL_ARG
}

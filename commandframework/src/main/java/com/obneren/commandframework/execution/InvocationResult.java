/*
 * Models the two shapes a handler's return can take: a finished CommandResult, or a
 * CompletionStage still running. Callers can switch over the sealed pair, and both records reject
 * null at construction, so a wrapper always carries a value.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.result.CommandResult;

import java.util.Objects;
import java.util.concurrent.CompletionStage;

/**
 * The outcome of delivering a resolved invocation to its handler.
 *
 * <p>A handler either produced its result synchronously or handed back a {@link CompletionStage} that
 * will deliver it later.
 */
sealed interface InvocationResult {

    /** The handler completed synchronously with this result. */
    record Immediate(CommandResult result) implements InvocationResult {

        public Immediate {
            Objects.requireNonNull(result, "Command result cannot be null");
        }
    }

    /** The handler deferred its work to this completion stage. */
    record Deferred(CompletionStage<?> completion) implements InvocationResult {

        public Deferred {
            Objects.requireNonNull(completion, "Completion stage cannot be null");
        }
    }
}

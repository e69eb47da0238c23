/*
 * Closed set of outcomes that a command dispatch can report, one record per case. Because the
 * interface is sealed with eight permitted records, a switch over a CommandResult can cover every
 * case without a default branch. Each record that carries a payload checks it in its compact
 * constructor, so a result with a null or out-of-range value is never constructed.
 */
package com.obneren.commandframework.domain.result;

import java.time.Duration;
import java.util.Objects;

/**
 * Resultado tipado de despacho de comando.
 */
public sealed interface CommandResult
        permits CommandResult.Success,
                CommandResult.ParseError,
                CommandResult.NoPermission,
                CommandResult.NotPlayer,
                CommandResult.Cooldown,
                CommandResult.AwaitingConfirmation,
                CommandResult.ConditionFailed,
                CommandResult.Failure {

    /**
     * Execution completed without a business failure.
     */
    record Success() implements CommandResult {}

    /**
     * Command requires a player actor and received another sender type.
     */
    record NotPlayer() implements CommandResult {}

    /**
     * Confirmation was requested before the command body can execute.
     */
    record AwaitingConfirmation(String message) implements CommandResult {
        /**
         * Only null is rejected here; unlike the other message-carrying results, an empty or blank
         * confirmation message is accepted.
         */
        public AwaitingConfirmation {
            Objects.requireNonNull(message, "Confirmation message cannot be null");
        }
    }

    /**
     * Parsing or suggestion failed for the provided raw input.
     */
    record ParseError(String message) implements CommandResult {
        public ParseError {
            Objects.requireNonNull(message, "Error message cannot be null");
            // String.isBlank also rejects messages made only of spaces or tabs; NoPermission,
            // ConditionFailed and Failure apply the same rule.
            if (message.isBlank()) {
                throw new IllegalArgumentException("Error message cannot be empty or blank");
            }
        }
    }

    /**
     * Actor is missing the required permission.
     */
    record NoPermission(String permission) implements CommandResult {
        public NoPermission {
            Objects.requireNonNull(permission, "Permission cannot be null");
            // Because blank strings throw, every NoPermission names a permission with at least one
            // non-whitespace character.
            if (permission.isBlank()) {
                throw new IllegalArgumentException("Permission cannot be empty or blank");
            }
        }
    }

    /**
     * The command is still on cooldown.
     */
    record Cooldown(Duration remaining) implements CommandResult {
        public Cooldown {
            Objects.requireNonNull(remaining, "Remaining duration cannot be null");
            // Zero is allowed, so Duration.ZERO is a valid remaining time; only negative durations
            // throw.
            if (remaining.isNegative()) {
                throw new IllegalArgumentException("Remaining duration cannot be negative");
            }
        }
    }

    /**
     * A command condition rejected execution before the command body ran.
     */
    record ConditionFailed(String message) implements CommandResult {
        public ConditionFailed {
            Objects.requireNonNull(message, "Condition message cannot be null");
            if (message.isBlank()) {
                throw new IllegalArgumentException("Condition message cannot be empty or blank");
            }
        }
    }

    /**
     * Execution completed with a business-level failure.
     */
    record Failure(String message) implements CommandResult {
        public Failure {
            Objects.requireNonNull(message, "Failure message cannot be null");
            if (message.isBlank()) {
                throw new IllegalArgumentException("Failure message cannot be empty or blank");
            }
        }
    }
}

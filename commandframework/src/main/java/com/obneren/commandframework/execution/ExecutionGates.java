/*
 * Carries the three policy gates the execution pipeline consults as one value. Construction is
 * refused if any gate is missing, so the pipeline can call each gate without null checks.
 */
package com.obneren.commandframework.execution;

import java.util.Objects;

/**
 * Immutable bundle of the execution-pipeline policy collaborators: the {@link CooldownGate}, the
 * {@link ConfirmationGate}, and the {@link ConditionGate}.
 *
 * @param cooldown     enforces and commits cooldowns
 * @param confirmation stages and runs the pending confirmation action
 * @param condition    evaluates condition gates
 */
public record ExecutionGates(CooldownGate cooldown, ConfirmationGate confirmation, ConditionGate condition) {

    /**
     * Bundles the gates, requiring each to be non-null.
     *
     * @param cooldown     the cooldown gate
     * @param confirmation the confirmation gate
     * @param condition    the condition gate
     */
    public ExecutionGates {
        // Compact constructor checks run before the record fields are assigned, so a partly filled
        // bundle cannot be created.
        Objects.requireNonNull(cooldown, "Cooldown gate cannot be null");
        Objects.requireNonNull(confirmation, "Confirmation gate cannot be null");
        Objects.requireNonNull(condition, "Condition gate cannot be null");
    }
}

/*
 * Two-case outcome of a cooldown check; with no permits clause, the sealed interface's permitted
 * subtypes are the two records nested here, Allowed and OnCooldown.
 */
package com.obneren.commandframework.domain.result;

import java.time.Duration;
import java.util.Objects;

/**
 * Resultado tipado da tentativa de validação de cooldown.
 */
public sealed interface CooldownResult {

    /**
     * O cooldown foi liberado para este jogador.
     */
    record Allowed() implements CooldownResult {}

    /**
     * Representa a operação bloqueada por recarga ativa.
     */
    record OnCooldown(Duration remaining) implements CooldownResult {
        public OnCooldown {
            Objects.requireNonNull(remaining, "Remaining duration cannot be null");
            // A zero remaining duration is accepted; only negative values throw.
            if (remaining.isNegative()) {
                throw new IllegalArgumentException("Remaining duration cannot be negative");
            }
        }
    }
}

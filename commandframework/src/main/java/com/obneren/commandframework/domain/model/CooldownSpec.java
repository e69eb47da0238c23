/*
 * Cooldown configuration whose constructor accepts only a window above zero and up to MAX_WINDOW,
 * with the bypass permission given as an Optional that itself must not be null.
 */
package com.obneren.commandframework.domain.model;

import java.time.Duration;
import java.util.Objects;
import java.util.Optional;

/**
 * Define a configuração de tempo entre execuções de um comando para um mesmo jogador.
 */
public record CooldownSpec(Duration window, Optional<String> bypassPermission) {

    /**
     * Limite máximo de 3650 dias (aprox. 10 anos) imposto pela camada de domínio para a janela do cooldown.
     */
    public static final Duration MAX_WINDOW = Duration.ofDays(3650);

    public CooldownSpec {
        Objects.requireNonNull(window, "Cooldown window cannot be null");
        Objects.requireNonNull(bypassPermission, "Bypass permission cannot be null");
        if (window.isNegative() || window.isZero()) {
            throw new IllegalArgumentException("The cooldown window must be a positive duration");
        }
        // The bound is inclusive: exactly 3650 days passes, while 3650 days plus one second
        // throws.
        if (window.compareTo(MAX_WINDOW) > 0) {
            throw new IllegalArgumentException("The cooldown window cannot exceed " + MAX_WINDOW.toDays() + " days");
        }
    }
}

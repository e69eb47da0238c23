/*
 * Coin quantity limited to the inclusive range 0 to MAX_VALUE, enforced in the compact
 * constructor.
 */
package com.obneren.commandframework.domain.value;

/**
 * Encapsula a quantidade de moedas afetada por uma transação financeira.
 */
public record CoinAmount(long value) {

    /** Valor máximo permitido para uma transação de moedas na camada de domínio. */
    public static final long MAX_VALUE = 1_000_000_000L;

    public CoinAmount {
        if (value < 0) {
            throw new IllegalArgumentException("Coin amount cannot be negative");
        }
        // CoinAmount.of(1_000_000_000) succeeds, while 1_000_000_001 throws; zero passes the lower
        // check.
        if (value > MAX_VALUE) {
            throw new IllegalArgumentException("Coin amount exceeds the allowed maximum cap of " + MAX_VALUE);
        }
    }

    /**
     * Fabrica CoinAmount assegurando não-negatividade do valor.
     */
    public static CoinAmount of(long value) {
        // Delegates to the constructor, so the upper cap applies here too, not only
        // non-negativity.
        return new CoinAmount(value);
    }
}

/*
 * Fills a registry with the built-in mappings: one mapping is created per value type and
 * registered under every class that should resolve to it. Primitive and wrapper classes share a
 * single mapping instance, so int.class and Integer.class both get the INTEGER mapping. Six
 * extractors only cast the parsed value, while PlayerId and CoinAmount wrap it.
 */
package com.obneren.commandframework.argument;

import com.obneren.commandframework.domain.value.CoinAmount;
import com.obneren.commandframework.domain.value.PlayerId;

import java.util.UUID;

/**
 * Registers the default argument type mappings into an {@link ArgumentRegistry}: string,
 * integer, long, double, boolean and UUID (with wrapper variants), plus {@code PlayerId} and
 * {@code CoinAmount}.
 */
public final class PrimitiveMappings {

    private PrimitiveMappings() {}

    /**
     * Because register overwrites, calling this on a registry that already holds custom String or
     * Integer mappings replaces them with the defaults.
     */
    public static void registerInto(ArgumentRegistry registry) {
        ArgumentMapping<String> string = stringMapping();
        registry.register(String.class, string);

        ArgumentMapping<Integer> integer = integerMapping();
        registry.register(int.class, integer);
        registry.register(Integer.class, integer);

        ArgumentMapping<Long> longValue = longMapping();
        registry.register(long.class, longValue);
        registry.register(Long.class, longValue);

        ArgumentMapping<Double> doubleValue = doubleMapping();
        registry.register(double.class, doubleValue);
        registry.register(Double.class, doubleValue);

        ArgumentMapping<Boolean> booleanValue = booleanMapping();
        registry.register(boolean.class, booleanValue);
        registry.register(Boolean.class, booleanValue);

        ArgumentMapping<UUID> uuid = uuidMapping();
        registry.register(UUID.class, uuid);

        ArgumentMapping<PlayerId> playerId = playerIdMapping();
        registry.register(PlayerId.class, playerId);

        ArgumentMapping<CoinAmount> coinAmount = coinAmountMapping();
        registry.register(CoinAmount.class, coinAmount);
    }

    private static ArgumentMapping<String> stringMapping() {
        // A cast only: the raw value must already be a String, or a ClassCastException follows.
        ArgumentExtractor<String> extractor = String.class::cast;
        return new ArgumentMapping<>(String.class, ArgumentKind.STRING, extractor);
    }

    private static ArgumentMapping<Integer> integerMapping() {
        // Integer.class::cast rejects a Long even when its value is small, so the INTEGER parser
        // must produce an Integer.
        ArgumentExtractor<Integer> extractor = Integer.class::cast;
        return new ArgumentMapping<>(Integer.class, ArgumentKind.INTEGER, extractor);
    }

    private static ArgumentMapping<Long> longMapping() {
        ArgumentExtractor<Long> extractor = Long.class::cast;
        return new ArgumentMapping<>(Long.class, ArgumentKind.LONG, extractor);
    }

    private static ArgumentMapping<Double> doubleMapping() {
        ArgumentExtractor<Double> extractor = Double.class::cast;
        return new ArgumentMapping<>(Double.class, ArgumentKind.DOUBLE, extractor);
    }

    private static ArgumentMapping<Boolean> booleanMapping() {
        ArgumentExtractor<Boolean> extractor = Boolean.class::cast;
        return new ArgumentMapping<>(Boolean.class, ArgumentKind.BOOLEAN, extractor);
    }

    private static ArgumentMapping<UUID> uuidMapping() {
        ArgumentExtractor<UUID> extractor = UUID.class::cast;
        return new ArgumentMapping<>(UUID.class, ArgumentKind.UUID, extractor);
    }

    private static ArgumentMapping<PlayerId> playerIdMapping() {
        // PlayerId reuses the UUID kind, so the input parses as a UUID and is then wrapped by
        // PlayerId.of.
        ArgumentExtractor<PlayerId> extractor = raw -> PlayerId.of((UUID) raw);
        return new ArgumentMapping<>(PlayerId.class, ArgumentKind.UUID, extractor);
    }

    private static ArgumentMapping<CoinAmount> coinAmountMapping() {
        // Going through Number.longValue accepts any Number from the LONG parser; for example, a
        // Long 250 becomes CoinAmount.of(250).
        ArgumentExtractor<CoinAmount> extractor = raw -> CoinAmount.of(((Number) raw).longValue());
        return new ArgumentMapping<>(CoinAmount.class, ArgumentKind.LONG, extractor);
    }
}

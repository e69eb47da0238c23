/*
 * Creates string-kind mappings for enum types whose extractor scans the enum's constants for a
 * case-insensitive name match. FlagValueCoercer reuses it for enum flag values.
 */
package com.obneren.commandframework.argument;

import java.util.Objects;

/**
 * Builds the {@link ArgumentMapping} for a Java enum type: the parameter is bound to a
 * {@link ArgumentKind#STRING} token and resolved to an enum constant by case-insensitive
 * {@link Enum#name()} match.
 *
 * <p>It is not part of {@link PrimitiveMappings} because it is built per enum type; register
 * it explicitly, e.g. {@code registry.register(GameMode.class, EnumArgumentMappings.of(GameMode.class))}.
 */
public final class EnumArgumentMappings {

    private EnumArgumentMappings() {}

    /**
     * Returns a mapping for {@code enumType} that accepts the constant whose name matches the raw
     * token case-insensitively. An unknown value throws on extraction.
     */
    public static <E extends Enum<E>> ArgumentMapping<E> of(Class<E> enumType) {
        Objects.requireNonNull(enumType, "Enum type cannot be null");

        // The raw value is cast to String, so a parser that hands over any other type fails with
        // ClassCastException before the lookup.
        ArgumentExtractor<E> extractor = raw -> resolve(enumType, (String) raw);
        return new ArgumentMapping<>(enumType, ArgumentKind.STRING, extractor);
    }

    private static <E extends Enum<E>> E resolve(Class<E> enumType, String input) {
        // Constants are tried in declaration order and the first match wins. For an enum with ON
        // and OFF, input "on" returns ON, while "maybe" reaches the throw.
        for (E constant : enumType.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(input)) {
                return constant;
            }
        }

        // A null input matches nothing, since equalsIgnoreCase(null) is false, and so ends here.
        throw new IllegalArgumentException(
            "No " + enumType.getSimpleName() + " constant named '" + input + "'"
        );
    }
}

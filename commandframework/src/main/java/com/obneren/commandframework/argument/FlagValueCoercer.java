/*
 * Turns one flag's raw text into a value of the parameter's type, checking for String, then int,
 * long, double, boolean and enum in turn. supports reports the same set of types that coerce
 * accepts, so a caller can reject an unsupported parameter before any input arrives. Every parse
 * failure is rethrown as FlagParseException with a message naming the bad text, and enum lookup is
 * delegated to EnumArgumentMappings.
 */
package com.obneren.commandframework.argument;

import java.util.Objects;

/**
 * Converts a single flag's raw {@code String} value to its declared parameter type.
 *
 * <p>Supported types: {@code String}, {@code int}/{@link Integer}, {@code long}/{@link Long},
 * {@code double}/{@link Double}, {@code boolean}/{@link Boolean}, and any {@code enum} (matched
 * case-insensitively by {@link Enum#name()}). Any other type, or an unparseable value, fails with
 * a user-safe {@link FlagParseException}.
 */
public final class FlagValueCoercer {

    private FlagValueCoercer() {}

    /**
     * Primitive and wrapper classes are both listed because reflection reports int.class for an
     * int parameter and Integer.class for an Integer one.
     */
    public static boolean supports(Class<?> targetType) {
        return targetType == String.class
            || targetType == int.class || targetType == Integer.class
            || targetType == long.class || targetType == Long.class
            || targetType == double.class || targetType == Double.class
            || targetType == boolean.class || targetType == Boolean.class
            || targetType.isEnum();
    }

    public static Object coerce(Class<?> targetType, String raw) {
        Objects.requireNonNull(targetType, "Flag value type cannot be null");
        Objects.requireNonNull(raw, "Flag raw value cannot be null");

        if (targetType == String.class) {
            return raw;
        }

        if (targetType == int.class || targetType == Integer.class) {
            return parseInt(raw);
        }

        if (targetType == long.class || targetType == Long.class) {
            return parseLong(raw);
        }

        if (targetType == double.class || targetType == Double.class) {
            return parseDouble(raw);
        }

        if (targetType == boolean.class || targetType == Boolean.class) {
            return parseBoolean(raw);
        }

        if (targetType.isEnum()) {
            return parseEnum(targetType, raw);
        }

        // Reached only for the types that supports() returns false for.
        throw new FlagParseException("Unsupported flag value type: " + targetType.getName());
    }

    private static Object parseInt(String raw) {
        try {
            // Out-of-range text such as "2147483648" also throws NumberFormatException and gets
            // the same message.
            return Integer.parseInt(raw);
        } catch (NumberFormatException malformed) {
            throw new FlagParseException("'" + raw + "' is not a valid integer.");
        }
    }

    private static Object parseLong(String raw) {
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException malformed) {
            throw new FlagParseException("'" + raw + "' is not a valid number.");
        }
    }

    private static Object parseDouble(String raw) {
        double value;
        try {
            // Double.parseDouble accepts "NaN" and "Infinity" and turns "1e400" into Infinity, so
            // only the finiteness check below rejects these.
            value = Double.parseDouble(raw);
        } catch (NumberFormatException malformed) {
            throw new FlagParseException("'" + raw + "' is not a valid decimal number.");
        }

        if (!Double.isFinite(value)) {
            throw new FlagParseException("'" + raw + "' is not a valid decimal number.");
        }
        return value;
    }

    private static Object parseBoolean(String raw) {
        // Only true or false in any letter case count; "yes" or "1" throws.
        if (raw.equalsIgnoreCase("true")) {
            return true;
        }
        if (raw.equalsIgnoreCase("false")) {
            return false;
        }
        throw new FlagParseException("'" + raw + "' is not a valid boolean (true/false).");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parseEnum(Class<?> enumType, String raw) {
        // A new enum mapping is built on every call. Its extractor throws IllegalArgumentException
        // for an unknown name, which is translated here.
        ArgumentMapping<? extends Enum<?>> mapping = enumMapping(enumType);
        try {
            return mapping.extract(raw);
        } catch (IllegalArgumentException unknown) {
            throw new FlagParseException("'" + raw + "' is not a valid " + enumType.getSimpleName() + ".");
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <E extends Enum<E>> ArgumentMapping<E> enumMapping(Class<?> enumType) {
        // Raw casts let a Class<?> that isEnum() has already confirmed pass into the bounded
        // generic method.
        return (ArgumentMapping) EnumArgumentMappings.of((Class) enumType);
    }
}

/*
 * Keeps a concurrent map from parameter type to mapping. register stores or overwrites an entry,
 * and require reads one back or throws.
 */
package com.obneren.commandframework.argument;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps method-parameter types to their {@link ArgumentMapping}. Seeded with the primitive/
 * common mappings by {@link PrimitiveMappings#registerInto}; additional mappings are added via
 * {@link #register}.
 *
 * <p>Not a singleton, so independent registries can coexist.
 */
public final class ArgumentRegistry {

    /**
     * The key is the class passed to register, not the mapping's own type, so int.class can map to
     * a mapping whose type is Integer.class.
     */
    private final Map<Class<?>, ArgumentMapping<?>> mappingsByType = new ConcurrentHashMap<>();

    /**
     * Registers (or replaces) the mapping for {@code type}. A second call with the same type
     * replaces the previous mapping rather than throwing.
     */
    public <T> void register(Class<T> type, ArgumentMapping<T> mapping) {
        Objects.requireNonNull(type, "Type class cannot be null");
        Objects.requireNonNull(mapping, "Mapping cannot be null");
        mappingsByType.put(type, mapping);
    }

    /**
     * Returns the mapping for {@code type}. Throws if none was registered.
     */
    @SuppressWarnings("unchecked")
    public <T> ArgumentMapping<T> require(Class<T> type) {
        ArgumentMapping<?> mapping = mappingsByType.get(type);
        if (mapping == null) {
            throw new IllegalArgumentException("No ArgumentMapping registered for type: " + type.getName());
        }

        // The unchecked cast holds as long as entries arrive through register, whose signature
        // ties the key class to the mapping's type parameter.
        return (ArgumentMapping<T>) mapping;
    }
}

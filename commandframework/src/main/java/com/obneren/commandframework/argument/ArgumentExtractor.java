/*
 * Single-method conversion from an untyped parsed value to T, usable as a lambda.
 */
package com.obneren.commandframework.argument;

/**
 * Converts a raw parsed argument value into the typed value a command method parameter expects.
 */
@FunctionalInterface
public interface ArgumentExtractor<T> {

    T extract(Object raw);
}

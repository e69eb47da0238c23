/*
 * Maps exception classes to functions that turn a throwable into a CommandResult. register stores
 * a responder under its exact class. find walks from the thrown object's runtime class up through
 * its superclasses and returns the first registered responder, so the closest registered ancestor
 * wins. Only the superclass chain is searched, and the map is unsynchronized.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.domain.result.CommandResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * A registry of typed exception responders keyed by exception class.
 *
 * <p>Dispatch walks the thrown throwable's class hierarchy from most to least specific, so a responder
 * registered for a supertype also covers its subtypes unless a more specific responder is registered.
 *
 * <p>This class is not thread-safe.
 */
public final class ExceptionResponders {

    private final Map<Class<? extends Throwable>, Function<Throwable, CommandResult>> responders =
            new LinkedHashMap<>();

    /**
     * Registers a responder for the given exception type.
     *
     * <p>The responder receives the thrown exception as its exact type. A responder registered for a
     * supertype also handles any subtype that does not have its own more-specific responder.
     *
     * @param <T> the exception type handled by this responder
     * @param exceptionType the exception class to match, never {@code null}
     * @param responder produces the result for an exception of this type, never {@code null}
     * @return this registry for chaining, never {@code null}
     */
    public <T extends Throwable> ExceptionResponders register(
            Class<T> exceptionType, Function<? super T, CommandResult> responder) {

        Objects.requireNonNull(exceptionType, "Exception type cannot be null");
        Objects.requireNonNull(responder, "Responder cannot be null");

        // put replaces any responder already registered for the same class, so the last
        // registration wins.
        responders.put(exceptionType, widen(responder));
        return this;
    }

    /**
     * Looks up the most specific responder that handles the thrown throwable, walking its class
     * hierarchy from most to least specific.
     *
     * @param throwable the thrown throwable to resolve, never {@code null}
     * @return the matching responder, or empty when no registered type matches
     */
    public Optional<Function<Throwable, CommandResult>> find(Throwable throwable) {
        Objects.requireNonNull(throwable, "Throwable cannot be null");

        // Starts from the runtime class: with a responder only for RuntimeException, a
        // NotAPlayerException is tried as itself, then IllegalStateException, then
        // RuntimeException, which matches.
        @Nullable Class<? extends Throwable> type = throwable.getClass();
        while (type != null) {
            Function<Throwable, CommandResult> responder = responders.get(type);
            if (responder != null) {
                return Optional.of(responder);
            }
            type = superThrowable(type);
        }
        return Optional.empty();
    }

    /**
     * Returns the direct {@link Throwable} superclass of a type, or {@code null} once the walk leaves the
     * throwable hierarchy.
     */
    private static @Nullable Class<? extends Throwable> superThrowable(Class<? extends Throwable> type) {
        Class<?> parent = type.getSuperclass();
        // Throwable's own parent is Object, so the walk ends after Throwable with null.
        if (parent != null && Throwable.class.isAssignableFrom(parent)) {
            return parent.asSubclass(Throwable.class);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> Function<Throwable, CommandResult> widen(
            Function<? super T, CommandResult> responder) {
        // The cast relies on find passing each responder only throwables of its registered type or
        // a subclass of it, which the responder's parameter type accepts.
        return (Function<Throwable, CommandResult>) responder;
    }
}

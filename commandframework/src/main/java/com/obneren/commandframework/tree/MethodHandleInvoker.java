/*
 * Wraps a command method in a method handle that fromMethod resolves once and invoke then reuses
 * on each call. fromMethod gets private access to the declaring class so that non-public methods
 * can be unreflected. invoke checks the argument count against the handle's type and puts the
 * target in front as the receiver. It then runs the handle, wrapping any non-Error throwable in
 * CommandInvocationException.
 */
package com.obneren.commandframework.tree;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

/**
 * Invokes a command method through a {@link java.lang.invoke.MethodHandle} that is obtained once
 * and reused for every call.
 *
 * <p>The handle is resolved with {@link MethodHandles#privateLookupIn}, so the defining package
 * must be opened to the framework.
 */
public final class MethodHandleInvoker {

    /**
     * For an instance method, unreflect makes the receiver the first parameter of this handle's
     * type, ahead of the declared parameters.
     */
    private final MethodHandle handle;

    private MethodHandleInvoker(MethodHandle handle) {
        this.handle = handle;
    }

    /**
     * Builds a {@link MethodHandleInvoker} for the given method.
     *
     * @param method command method
     * @return cached invoker
     * @throws IllegalStateException if the framework cannot access the method's defining class
     */
    public static MethodHandleInvoker fromMethod(Method method) {
        Objects.requireNonNull(method, "Command method cannot be null");
        Class<?> declaringClass = method.getDeclaringClass();
        // The framework's own lookup is the caller that privateLookupIn checks, so the command
        // class's package must be opened to this module or IllegalAccessException is thrown.
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            MethodHandles.Lookup privateLookup = MethodHandles.privateLookupIn(declaringClass, lookup);
            MethodHandle handle = privateLookup.unreflect(method);
            return new MethodHandleInvoker(handle);
        } catch (IllegalAccessException cause) {
            String message = String.format(
                    "Cannot access command method %s#%s. Ensure the package is opened to the framework.",
                    declaringClass.getName(),
                    method.getName()
            );
            throw new IllegalStateException(message, cause);
        }
    }

    /**
     * Invokes the underlying method on the given instance.
     *
     * @param target    command instance
     * @param arguments positional arguments in declaration order
     * @return method return value (may be {@code null})
     * @throws IllegalStateException      if the argument count does not match the method
     * @throws CommandInvocationException if the target method throws anything other than an {@link Error}
     */
    public @Nullable Object invoke(Object target, List<Object> arguments) {
        Objects.requireNonNull(target, "Target instance cannot be null");
        Objects.requireNonNull(arguments, "Arguments list cannot be null");
        // Subtracts one for the receiver slot. For example, a method taking (String, int) has
        // handle type (Owner, String, int), so parameterCount is 3 and two arguments are expected.
        int expectedArguments = handle.type().parameterCount() - 1;
        if (arguments.size() != expectedArguments) {
            throw new IllegalStateException(
                    "Argument count mismatch: method expects " + expectedArguments
                            + " argument(s) but received " + arguments.size()
            );
        }
        // Sized for the arguments plus the receiver, which must come first to match the handle's
        // parameter order.
        List<Object> invokeArguments = new ArrayList<>(arguments.size() + 1);
        invokeArguments.add(target);
        invokeArguments.addAll(arguments);
        try {
            // invokeWithArguments converts each element to the handle's parameter types, so an
            // argument of the wrong type fails here at call time and is wrapped below.
            return handle.invokeWithArguments(invokeArguments);
        } catch (Error error) {
            throw error;
        } catch (Throwable cause) {
            // Both exceptions thrown by the command method itself and failures of the call are
            // wrapped here, with the original kept as the cause.
            throw new CommandInvocationException(cause);
        }
    }
}

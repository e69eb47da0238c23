/*
 * Builds an instance of a class by choosing one of its declared constructors, filling each
 * parameter from the ServiceContainer, and invoking that constructor reflectively. construct
 * checks the argument, resolveType guards against cycles with a per-thread, insertion-ordered set
 * of types in flight, build picks the constructor and gathers arguments, and instantiate calls it.
 * Parameters are looked up only as registered services. An auto-wired dependency is therefore
 * built when its container provider runs, which calls back into this injector on the same thread
 * and shares the same in-flight set.
 */
package com.obneren.commandframework.service;

import com.obneren.commandframework.annotation.Inject;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Builds a registered service and any transitive service dependencies it needs.
 *
 * <p>
 * The injector resolves services by looking up constructor parameter types in
 * the current {@link ServiceContainer}. The injector does not keep a cache of
 * constructed types. The set of types under construction is tracked per thread.
 */
public final class ConstructorInjector {

	/**
	 * The registry each constructor parameter type is looked up in; DefaultServiceContainer passes
	 * itself here, so a lookup can start further construction.
	 */
	private final ServiceContainer services;

	/** Types currently being constructed on this call chain. */
	private final ThreadLocal<Set<Class<?>>> resolving = ThreadLocal
			.withInitial(LinkedHashSet::new);

	/**
	 * Creates an injector backed by {@code services} for resolving constructor
	 * parameter types.
	 */
	public ConstructorInjector(final ServiceContainer services) {
		this.services = Objects.requireNonNull(services, "Service container cannot be null");
	}

	/**
	 * Constructs {@code type} with its dependencies and returns the new instance.
	 *
	 * <p>
	 * A construction cycle contains the chain of types currently being built when
	 * the cycle is detected.
	 */
	public <T> T construct(final Class<T> type) {
		Objects.requireNonNull(type, "Type cannot be null");
		return resolveType(type);
	}

	private <T> T resolveType(final Class<T> type) {
		Set<Class<?>> chain = resolving.get();
		// add returns false when the type is already in flight on this thread. The exception is
		// built before anything is removed, so it sees the whole path: a chain {A, B} with type A
		// gives A -> B -> A.
		if (!chain.add(type)) {
			throw new CircularDependencyException(chain, type);
		}
		try {
			return type.cast(build(type));
		} finally {
			// Removing in finally keeps the set matching the current call stack even when
			// construction throws, so a later construct on this thread does not find a stale entry
			// and report a false cycle.
			chain.remove(type);
		}
	}

	private Object build(final Class<?> type) {
		Constructor<?> constructor = selectConstructor(type);
		// setAccessible lets private and package-private constructors be invoked; it throws if the
		// module system denies access.
		constructor.setAccessible(true);

		// Arguments are resolved in declaration order, one lookup per parameter type, and the
		// first unregistered type aborts before the constructor runs.
		Object[] arguments = resolveArguments(type, constructor.getParameterTypes());
		return instantiate(type, constructor, arguments);
	}

	private Object[] resolveArguments(final Class<?> owner, final Class<?>[] parameterTypes) {
		return Arrays.stream(parameterTypes)
				.map(parameter -> resolveService(owner, parameter))
				.toArray();
	}

	private Object resolveService(final Class<?> owner, final Class<?> parameter) {
		return services.find(parameter)
				.orElseThrow(() -> missingService(owner, parameter));
	}

	/** Invokes the chosen {@code constructor} and wraps reflection failures. */
	private static Object instantiate(final Class<?> type,
			final Constructor<?> constructor,
			final Object[] arguments) {
		try {
			return constructor.newInstance(arguments);
		} catch (ReflectiveOperationException cause) {
			// ReflectiveOperationException includes InvocationTargetException, so an exception
			// thrown by the constructor body itself arrives here and ends up as the cause.
			throw new IllegalStateException("Cannot instantiate " + type.getName(), cause);
		}
	}

	/**
	 * Picks the constructor to inject: an explicitly {@link Inject @Inject}-marked
	 * one, otherwise the single constructor, otherwise the no-arg one.
	 */
	private static Constructor<?> selectConstructor(final Class<?> type) {
		Constructor<?>[] constructors = type.getDeclaredConstructors();
		// getDeclaredConstructors returns an empty array for interfaces, primitive types and array
		// types, while an ordinary class has at least its implicit default constructor.
		if (constructors.length == 0) {
			throw new IllegalStateException(type.getName()
					+ " has no constructor to inject; expected a concrete class.");
		}

		// An @Inject-marked constructor takes precedence.
		Optional<Constructor<?>> annotated = annotatedConstructor(constructors);
		if (annotated.isPresent()) {
			return annotated.get();
		}

		// Otherwise fall back to the single constructor, or the no-arg one.
		return constructors.length == 1 ? constructors[0] : noArgConstructor(type, constructors);
	}

	/** Returns the first constructor marked with {@link Inject @Inject}, if any. */
	private static Optional<Constructor<?>> annotatedConstructor(final Constructor<?>[] constructors) {
		// Reflection returns constructors in no particular order, so if several carry @Inject,
		// which one is picked is not fixed.
		return Arrays.stream(constructors)
				.filter(constructor -> constructor.isAnnotationPresent(Inject.class))
				.findFirst();
	}

	/**
	 * Resolves a constructor that accepts no arguments, or fails when the choice
	 * is ambiguous.
	 */
	private static Constructor<?> noArgConstructor(final Class<?> type, final Constructor<?>[] constructors) {
		// Reached only with two or more constructors and none annotated; with a no-arg constructor
		// and one taking a service, the no-arg one is chosen and nothing is injected.
		return Arrays.stream(constructors)
				.filter(constructor -> constructor.getParameterCount() == 0)
				.findFirst()
				.orElseThrow(() -> ambiguousConstructor(type));
	}

	/** Reports multiple constructors when none is marked and none takes no arguments. */
	private static IllegalStateException ambiguousConstructor(final Class<?> type) {
		return new IllegalStateException(type.getName()
				+ " declares multiple constructors; annotate the one to inject with @Inject.");
	}

	/** Fails construction when a required dependency is not registered. */
	private static IllegalStateException missingService(final Class<?> owner, final Class<?> parameter) {
		return new IllegalStateException("Cannot construct " + owner.getName()
				+ ": its constructor needs " + parameter.getName()
				+ ", but no service of that type is registered. "
				+ "Register it with services.register(" + parameter.getSimpleName() + ".class, ...) "
				+ "in your bootstrap.");
	}

}

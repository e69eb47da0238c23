/*
 * Maps each service type to a Supplier that yields its instance. A fixed instance gets a constant
 * supplier, a lazy supplier gets a memoized wrapper, and an auto-wired type gets a memoized
 * supplier that asks the ConstructorInjector to build it. Auto-wired suppliers are shared per
 * implementation class, so binding an interface to a class that is also registered yields one
 * object. Nothing is built at registration; construction waits for the first find or require, and
 * constructor parameters are resolved through find, which may run other providers. Each type may
 * be registered once.
 */
package com.obneren.commandframework.service;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Default implementation of {@link ServiceContainer}.
 *
 * <p>
 * Pre-built instances and suppliers are stored behind providers, and
 * auto-wired types are constructed through a {@link ConstructorInjector}: the
 * container acts as the resolver so a registered type's constructor
 * dependencies are supplied from other registered services. Constructed
 * singletons are cached once per implementation type while their interface
 * type remains bound to a memoized provider.
 */
public final class DefaultServiceContainer implements ServiceContainer {

	/**
	 * Keyed by the public service type; putIfAbsent in registerProvider makes the duplicate check
	 * atomic across threads.
	 */
	private final Map<Class<?>, Supplier<?>> providers = new ConcurrentHashMap<>();
	/**
	 * Created with this container, so the injector resolves constructor parameters through find
	 * and reaches every provider registered here.
	 */
	private final ConstructorInjector injector = new ConstructorInjector(this);
	/**
	 * Keyed by implementation class rather than public type; holding one memoized supplier per
	 * class is what makes several bindings to that class share one instance.
	 */
	private final Map<Class<?>, Supplier<?>> autoWiredSingletons = new ConcurrentHashMap<>();

	/**
	 * Registers a pre-built instance under {@code type}.
	 *
	 * @param type     the service type.
	 * @param instance the service instance.
	 */
	public <T> void register(Class<T> type, T instance) {
		Objects.requireNonNull(type, "Service type cannot be null");
		Objects.requireNonNull(instance, "Service instance cannot be null");
		// The lambda returns the same object on every call, so it needs no memoization.
		registerProvider(type, () -> instance);
	}

	/**
	 * Registers an implementation type that can be auto-wired.
	 *
	 * @param type the type to register.
	 */
	public <T> void register(Class<T> type) {
		Objects.requireNonNull(type, "Service type cannot be null");
		registerAutoWired(type, type);
	}

	/**
	 * Binds a public service type to a concrete implementation type.
	 *
	 * @param type           the public service type.
	 * @param implementation the concrete implementation to auto-wire.
	 */
	public <T> void bind(Class<T> type, Class<? extends T> implementation) {
		Objects.requireNonNull(type, "Service type cannot be null");
		Objects.requireNonNull(implementation, "Service implementation cannot be null");
		registerAutoWired(type, implementation);
	}

	/**
	 * Registers a type that should be resolved through its implementation type.
	 *
	 * @param type           the public service type.
	 * @param implementation the implementation type.
	 */
	private <T> void registerAutoWired(Class<T> type, Class<? extends T> implementation) {
		// Fail early at bind()/register() instead of deferring to construction.
		requireInstantiable(implementation);

		// computeIfAbsent reuses an existing supplier for this class. For example,
		// register(Impl.class) followed by bind(Api.class, Impl.class) stores one supplier under
		// both Impl and Api, so both lookups return the same object.
		Supplier<?> implementationProvider = autoWiredSingletons.computeIfAbsent(
				implementation,
				target -> memoize(() -> injector.construct(target)));
		registerProvider(type, implementationProvider);
	}

	/**
	 * Fails fast when {@code implementation} is an interface or abstract class,
	 * which the {@link ConstructorInjector} can never construct (only concrete
	 * classes are instantiable). Checking here turns a misconfiguration into a
	 * clear, actionable error at registration rather than a failure inside a
	 * service construction.
	 *
	 * @param implementation the type that would be auto-wired.
	 */
	private static void requireInstantiable(final Class<?> implementation) {
		boolean abstractType = implementation.isInterface()
				|| Modifier.isAbstract(implementation.getModifiers());
		if (!abstractType) {
			return;
		}

		// Interfaces also carry the abstract modifier, so isInterface is tested first to report
		// the right kind.
		String kind = implementation.isInterface() ? "an interface" : "abstract";
		throw new IllegalArgumentException(implementation.getName()
				+ " cannot be auto-wired because it is " + kind
				+ "; register a concrete class, or bind the abstraction to one: "
				+ "services.bind(" + implementation.getSimpleName() + ".class, Impl.class).");
	}

	/**
	 * Registers a supplier that is called on first use and whose result is then
	 * cached.
	 *
	 * @param type     the service type.
	 * @param supplier the service supplier.
	 */
	public <T> void registerLazy(Class<T> type, Supplier<T> supplier) {
		Objects.requireNonNull(type, "Service type cannot be null");
		Objects.requireNonNull(supplier, "Service supplier cannot be null");
		// Through memoize the supplier succeeds at most once. A null result throws and leaves the
		// cache empty, so the next lookup calls the supplier again.
		registerProvider(type, memoize(supplier));
	}

	/**
	 * Stores the provider for {@code type} or rejects the registration when a
	 * service is already registered.
	 *
	 * @param type     the service type.
	 * @param provider the value provider.
	 */
	private <T> void registerProvider(Class<T> type, Supplier<?> provider) {
		Supplier<?> previous = providers.putIfAbsent(type, provider);
		if (previous != null) {
			throw new IllegalStateException("A service is already registered under "
					+ type.getName() + ".");
		}
	}

	/** {@inheritDoc} */
	@Override
	public <T> T require(Class<T> type) {
		// Goes through find, so an unregistered type raises MissingServiceException while a
		// provider failure propagates as thrown.
		return find(type).orElseThrow(() -> new MissingServiceException(type));
	}

	/** {@inheritDoc} */
	@Override
	public <T> Optional<T> find(Class<T> type) {
		Objects.requireNonNull(type, "Service type cannot be null");

		Supplier<?> provider = providers.get(type);
		if (provider == null) {
			return Optional.empty();
		}

		// The provider runs on every call, and memoized providers return their cached value after
		// the first success. type.cast turns the wildcard result into T with a runtime check.
		return Optional.of(type.cast(provider.get()));
	}

	/**
	 * Returns a provider that caches the first non-{@code null} value the
	 * delegate produces and rejects a {@code null} one.
	 *
	 * @param delegate the provider called until it succeeds.
	 * @return the caching provider.
	 */
	private static <T> Supplier<T> memoize(Supplier<T> delegate) {
		// The AtomicReference lets the fast path read a published value without locking; null in
		// it means nothing has been created yet.
		AtomicReference<T> value = new AtomicReference<>();
		Object lock = new Object();

		return () -> {
			T cached = value.get();
			if (cached != null) {
				return cached;
			}

			// Double-checked locking: a thread that raced past the first read waits here and then
			// finds the value set, so one success never runs the delegate twice. Monitors are
			// reentrant, so a cycle leading back to this supplier on the same thread enters again
			// and calls the delegate, where ConstructorInjector's in-flight set reports the cycle.
			synchronized (lock) {
				T synchronizedValue = value.get();
				if (synchronizedValue != null) {
					return synchronizedValue;
				}

				T created = Objects.requireNonNull(delegate.get(),
						"Lazily supplied service cannot be null");
				value.set(created);
				return created;
			}
		};
	}

}

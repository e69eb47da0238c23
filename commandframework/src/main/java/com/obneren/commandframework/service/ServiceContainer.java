package com.obneren.commandframework.service;

import java.util.Optional;

/**
 * A lightweight type-keyed registry of application services.
 *
 * <p>
 * Register services before they are required, then look them up by type.
 * Constructor parameters of auto-wired types are resolved from this container.
 *
 * <p>
 * This is a small registry with optional constructor injection.
 */
public interface ServiceContainer {

	/**
	 * Returns the service registered for {@code type}.
	 *
	 * @throws MissingServiceException if no service is registered for
	 *                                 {@code type}.
	 */
	<T> T require(Class<T> type);

	/** Returns the service registered for {@code type}, when present. */
	<T> Optional<T> find(Class<T> type);
}

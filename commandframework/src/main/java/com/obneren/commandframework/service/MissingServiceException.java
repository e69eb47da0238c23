/*
 * Signals, as an unchecked exception, that a required service type has no registration, naming the
 * type's fully qualified name and suggesting registering it before lookup.
 */
package com.obneren.commandframework.service;

import java.io.Serial;

/**
 * Thrown when {@link ServiceContainer#require(Class)} finds no service
 * registered for the requested type.
 *
 * <p>
 * The fix is to register the type before it is required.
 */
public final class MissingServiceException extends RuntimeException {

	@Serial
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception for the unregistered {@code type}.
	 */
	public MissingServiceException(final Class<?> type) {
		super("No service registered for " + type.getName()
				+ "; register it (e.g. in onEnable) before it is required.");
	}
}

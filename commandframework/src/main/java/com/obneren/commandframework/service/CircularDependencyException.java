/*
 * Carries a detected construction cycle as an unchecked exception whose message lists every type
 * in the chain, followed by the type that was requested again. Its constructor is package-private,
 * so only code in this package creates it. The path text is formatted once, at construction,
 * through buildMessage.
 */
package com.obneren.commandframework.service;

import java.io.Serial;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Thrown when constructing a service would recurse back into a type that is
 * already being built, so the container cannot wire it without entering an
 * infinite loop.
 *
 * <p>
 * The cycle is reported as the dependency path, e.g.
 * {@code A -> B -> C -> A}, where the last type repeats the one already in
 * flight. Breaking any link in the loop resolves it.
 */
public final class CircularDependencyException extends RuntimeException {

	@Serial
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception for {@code attempted}, the type that was already in
	 * the resolving chain ({@code chain}).
	 */
	CircularDependencyException(final Collection<Class<?>> chain,
			final Class<?> attempted) {
		super(buildMessage(chain, attempted));
	}

	/**
	 * Renders the cycle as {@code A -> B -> C -> A}, repeating the offending
	 * type at the tail.
	 */
	private static String buildMessage(final Collection<Class<?>> chain,
			final Class<?> attempted) {
		// The collection's own iteration order sets the path order: a chain holding A then B, with
		// A attempted again, reads A -> B -> A.
		String path = Stream.concat(chain.stream(), Stream.of(attempted))
				.map(Class::getName).collect(Collectors.joining(" -> "));

		return "Circular service dependency detected: " + path
				+ ". Break the cycle so one of these types no longer depends, "
				+ "directly or transitively, on the other.";
	}
}

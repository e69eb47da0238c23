/*
 * Wraps whatever a controller method invocation threw as the cause of an unchecked exception with
 * a fixed message.
 */
package com.obneren.commandframework.tree;

/**
 * Wraps controller method invocation failures.
 */
public final class CommandInvocationException extends RuntimeException {

	/**
	 * Creates an invocation failure.
	 *
	 * @param cause failure thrown during invocation.
	 */
	public CommandInvocationException(final Throwable cause) {
		super("Command method invocation failed", cause);
	}
}

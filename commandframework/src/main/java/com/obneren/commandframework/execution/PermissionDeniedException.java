/*
 * Unchecked, package-private exception that records which permission node an actor failed.
 */
package com.obneren.commandframework.execution;

/**
 * Raised when the actor fails a permission node check. Carries the denied node.
 */
final class PermissionDeniedException extends RuntimeException {

    private final String permission;

    /**
     * Creates an exception for a denied permission node.
     *
     * @param permission the node the actor failed
     */
    PermissionDeniedException(String permission) {
        // The node doubles as the exception message, so logs show it without calling permission().
        super(permission);
        this.permission = permission;
    }

    /**
     * Returns the denied node.
     *
     * @return the permission node
     */
    String permission() {
        return permission;
    }
}

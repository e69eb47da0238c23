package com.obneren.commandframework.paper.feedback;

/**
 * Whether entries a sender lacks permission for are reported or hidden.
 */
public enum PermissionVisibility {
    /** Keep the entry and notify the sender. */
    NOTIFY,
    /** Drop the entry entirely. */
    HIDE
}

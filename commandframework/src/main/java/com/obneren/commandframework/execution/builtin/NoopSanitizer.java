/*
 * Sanitizer that makes no changes and hands back the caller's list.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.execution.Sanitizer;

import java.util.List;
import java.util.Objects;

/**
 * Sanitizer that leaves arguments unchanged.
 */
public final class NoopSanitizer implements Sanitizer {

    /** Returns the original arguments list unchanged. */
    @Override
    public List<Object> sanitize(List<Object> arguments) {
        Objects.requireNonNull(arguments, "Arguments list cannot be null");
        // The same list instance is returned, not a copy, so later changes to either are seen
        // through both.
        return arguments;
    }
}

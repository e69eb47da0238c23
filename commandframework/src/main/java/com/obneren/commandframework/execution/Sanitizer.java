package com.obneren.commandframework.execution;

import java.util.List;

/**
 * Normalizes resolved arguments before any handler sees them.
 */
public interface Sanitizer {

    /**
     * Sanitizes the resolved arguments before the handler runs.
     *
     * @param args resolved arguments in declaration order
     * @return the sanitized argument list, in the same order
     */
    List<Object> sanitize(List<Object> args);
}

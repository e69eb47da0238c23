/*
 * Overrides nothing: both lookups return empty whatever they are given, so the inherited default
 * methods always yield the annotation values.
 */
package com.obneren.commandframework.route;

import com.obneren.commandframework.domain.model.CommandPath;

import java.util.List;
import java.util.Optional;

/**
 * Default {@link CommandRouteOverrides} supplying nothing, so every annotation-declared route applies unchanged.
 */
final class NoCommandRouteOverrides implements CommandRouteOverrides {

    /** Creates the no-op overrides. */
    NoCommandRouteOverrides() {
    }

    @Override
    public Optional<String> permissionFor(CommandPath path) {
        return Optional.empty();
    }

    @Override
    public Optional<List<String>> aliasesFor(String rootCommand) {
        return Optional.empty();
    }
}

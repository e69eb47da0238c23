/*
 * Lets callers replace the permission of a command path and the alias list of a root command.
 * Implementations supply only the two lookups. The default methods merge each lookup with the
 * annotation value, so a present override replaces the default entirely instead of adding to it.
 * none() returns an instance that overrides nothing.
 */
package com.obneren.commandframework.route;

import com.obneren.commandframework.domain.model.CommandPath;

import java.util.List;
import java.util.Optional;

/**
 * Caller-supplied overrides of the annotation-declared command routes: command aliases and subcommand
 * permissions.
 *
 * <p>Each query returns {@link Optional#empty()} when no override is supplied, in which case the annotation
 * default applies, and a supplied value otherwise.
 *
 * @see com.obneren.commandframework.route.NoCommandRouteOverrides
 */
public interface CommandRouteOverrides {

    /**
     * Returns the permission override for the command at {@code path}.
     *
     * @param path the runtime command path
     * @return the supplied permission, or empty when no override exists for the path
     */
    Optional<String> permissionFor(CommandPath path);

    /**
     * Returns the alias override for the top-level command {@code rootCommand}.
     *
     * @param rootCommand the top-level command name
     * @return the supplied alias list, or empty when no override exists for the root
     */
    Optional<List<String>> aliasesFor(String rootCommand);

    /**
     * Resolves the permission a command at {@code path} is checked against, applying the override over the
     * annotation default.
     *
     * @param path              the runtime command path
     * @param annotationDefault the permission declared by {@code @Permission}, or empty
     * @return the override when present, otherwise the annotation default
     */
    default Optional<String> effectivePermission(CommandPath path, Optional<String> annotationDefault) {
        // The supplier runs only when no override is present. An override cannot clear a
        // permission by returning empty, because empty falls through to the annotation value.
        return permissionFor(path).or(() -> annotationDefault);
    }

    /**
     * Resolves the aliases a top-level command is registered with, applying the override over the annotation
     * default.
     *
     * @param rootCommand       the top-level command name
     * @param annotationDefault the aliases declared by {@code @Command}
     * @return the override when present, otherwise the annotation default
     */
    default List<String> effectiveAliases(String rootCommand, List<String> annotationDefault) {
        // An override holding an empty list is still present, so it replaces the annotation
        // aliases with none; only an absent Optional keeps them.
        return aliasesFor(rootCommand).orElse(annotationDefault);
    }

    /**
     * Returns an overrides implementation that supplies none, leaving every annotation default in force.
     *
     * @return the no-op overrides
     */
    static CommandRouteOverrides none() {
        // Returns a new instance on every call; the instance holds no state.
        return new NoCommandRouteOverrides();
    }
}

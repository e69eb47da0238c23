/*
 * Carries the annotation-derived settings of one subcommand method as a single immutable value.
 * The reader returns them together, and the scanner unpacks them into a ScannedCommand.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.domain.model.CooldownSpec;
import com.obneren.commandframework.execution.CommandCondition;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The plain annotation metadata a subcommand method carries: the optional permission, cooldown, confirmation and
 * description, the ordered precondition chain, and the execution flags.
 *
 * @param permission   the declared permission, or empty
 * @param cooldown     the declared cooldown, or empty
 * @param confirmation the declared confirmation text, or empty
 * @param description  the declared help description, or empty
 * @param conditions   the declared precondition classes, in declaration order
 * @param playerOnly   whether the command is restricted to players
 * @param async        whether the body is dispatched off the primary thread
 */
record CommandMetadata(Optional<String> permission, Optional<CooldownSpec> cooldown,
                       Optional<String> confirmation, Optional<String> description,
                       List<Class<? extends CommandCondition>> conditions,
                       boolean playerOnly, boolean async) {

    /**
     * Only the reference components need null checks, since the booleans cannot be null.
     * conditions is copied into an unmodifiable list, so later changes to the caller's list do not
     * reach the record, and a null entry would make the copy throw.
     */
    CommandMetadata {
        Objects.requireNonNull(permission, "Permission optional cannot be null");
        Objects.requireNonNull(cooldown, "Cooldown optional cannot be null");
        Objects.requireNonNull(confirmation, "Confirmation optional cannot be null");
        Objects.requireNonNull(description, "Description optional cannot be null");
        Objects.requireNonNull(conditions, "Conditions list cannot be null");
        conditions = List.copyOf(conditions);
    }
}

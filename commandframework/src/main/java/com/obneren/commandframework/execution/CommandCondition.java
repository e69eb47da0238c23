package com.obneren.commandframework.execution;

import java.util.Optional;

/**
 * A precondition evaluated against the sender of a command.
 */
public interface CommandCondition {

    /** Returns the denial reason, or empty to allow execution. */
    Optional<String> check(CommandActor actor);
}

package com.obneren.commandframework.execution;

import com.obneren.commandframework.tree.CommandInvocation;

import java.util.Optional;

/**
 * Decides whether a command body may run for a given sender.
 */
public interface ConditionGate {

    /**
     * The reason execution must be denied, or empty to allow the body to run.
     */
    Optional<String> firstDenial(CommandActor actor, CommandInvocation invocation);
}

/*
 * ConditionGate that never denies: firstDenial returns empty for any actor and invocation.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.ConditionGate;
import com.obneren.commandframework.tree.CommandInvocation;

import java.util.Optional;

/** Condition gate that permits every invocation. */
public final class NoopConditionGate implements ConditionGate {

    @Override
    public Optional<String> firstDenial(CommandActor actor, CommandInvocation invocation) {
        // Arguments are not null-checked here, unlike the other noop gates.
        return Optional.empty();
    }
}

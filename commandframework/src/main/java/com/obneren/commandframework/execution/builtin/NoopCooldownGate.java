/*
 * CooldownGate that always allows: check returns Allowed, commit does nothing, and prepareCommit
 * hands back an empty runnable, each after null-checking its arguments.
 */
package com.obneren.commandframework.execution.builtin;

import com.obneren.commandframework.domain.result.CooldownResult;
import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.tree.CommandInvocation;

import java.util.Objects;

/** Cooldown gate that never limits an invocation. */
public final class NoopCooldownGate implements CooldownGate {

    @Override
    public CooldownResult check(CommandActor actor, CommandInvocation invocation) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
        // A new Allowed on each call, matching what the cache-backed gate returns for commands
        // without a cooldown.
        return new CooldownResult.Allowed();
    }

    @Override
    public void commit(CommandActor actor, CommandInvocation invocation) {
        // Nothing is recorded; only the null checks run, so bad arguments still fail as they would
        // with the cache-backed gate.
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
    }

    @Override
    public Runnable prepareCommit(CommandActor actor, CommandInvocation invocation) {
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
        return () -> {};
    }
}

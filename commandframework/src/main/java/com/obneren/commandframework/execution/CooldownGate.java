/*
 * Contract the execution pipeline calls around each command run. check reads the cooldown state
 * without changing it, and beginInFlight claims the actor and command before the body runs. commit
 * records the run, and endInFlight releases the claim once the outcome is known. prepareCommit
 * binds the actor and invocation into a runnable, so the decision to commit can be made later,
 * even after asynchronous work finishes. Gates with no in-flight state or owned resources inherit
 * no-op defaults for those hooks.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.result.CooldownResult;
import com.obneren.commandframework.tree.CommandInvocation;

import java.util.Objects;

/**
 * Enforces command cooldowns before a command body runs.
 *
 * <p>{@link #prepareCommit} separates preparing a cooldown commit from running it, so the commit can
 * be applied only once an execution has succeeded.
 *
 * <p>{@link #beginInFlight} and {@link #endInFlight} guard against dispatching the same actor and
 * command again while earlier work is still running.
 */
public interface CooldownGate {

    /**
     * Checks the cooldown for an actor and command without consuming it.
     *
     * @param actor      the invoking actor
     * @param invocation the resolved invocation
     * @return {@link CooldownResult.Allowed} or {@link CooldownResult.OnCooldown}
     */
    CooldownResult check(CommandActor actor, CommandInvocation invocation);

    /**
     * Records a successful execution for an actor and command, consuming its cooldown.
     *
     * @param actor      the invoking actor
     * @param invocation the resolved invocation
     */
    void commit(CommandActor actor, CommandInvocation invocation);

    /**
     * Prepares a commit to be run later, once the execution has succeeded.
     *
     * @param actor      the invoking actor
     * @param invocation the resolved invocation
     * @return a runnable that records the committed execution when run
     */
    default Runnable prepareCommit(final CommandActor actor, final CommandInvocation invocation) {
        // The arguments are checked when the commit is prepared, so a null fails here, not later
        // when the runnable is finally run.
        Objects.requireNonNull(actor, "Command actor cannot be null");
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
        // The lambda captures this gate, the actor and the invocation; running it more than once
        // calls commit each time.
        return () -> this.commit(actor, invocation);
    }

    /**
     * Marks an actor and command as in flight before execution starts.
     *
     * <p>The default keeps gates without in-flight state compatible by always allowing dispatch.
     *
     * @param actor      the invoking actor
     * @param invocation the resolved invocation
     * @return true when work should be dispatched, false when this key is already in flight
     */
    default boolean beginInFlight(final CommandActor actor, final CommandInvocation invocation) {
        // Always true, so a gate that does not override this never turns a dispatch into an
        // in-flight rejection.
        return true;
    }

    /**
     * Releases the in-flight marker for an actor and command after execution settles.
     *
     * @param actor      the invoking actor
     * @param invocation the resolved invocation
     */
    default void endInFlight(final CommandActor actor, final CommandInvocation invocation) {
        /* Custom gates without in-flight state can safely ignore this lifecycle hook. */
    }

    /**
     * Releases resources owned by this gate. The default is a no-op for stateless gates.
     */
    default void close() {
        /* Stateless gates have no resources to release. */
    }
}

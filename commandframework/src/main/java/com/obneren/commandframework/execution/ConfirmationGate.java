package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.value.PlayerId;

import java.util.function.Consumer;

/**
 * Confirmation step for commands that must be confirmed before their body runs.
 */
public interface ConfirmationGate {

    /** Whether confirmation is available. */
    boolean isEnabled();

    /**
     * Stashes the invocation under {@code sender} and offers it for confirmation.
     *
     * @param body the invocation to run on confirmation
     * @return whether a confirmation offer was made
     */
    boolean stage(PlayerId sender, Consumer<CommandActor> body);

    /**
     * Resolves the sender's pending confirmation; returns whether the confirmed action may run.
     */
    boolean confirm(PlayerId sender, CommandActor actor);

    /** Releases any resources held by the gate; no-op by default. */
    default void close() {}
}

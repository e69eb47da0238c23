/*
 * Delivers a CommandResult to the given actor in a way chosen by the implementation.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.result.CommandResult;

public interface CommandResultRenderer {

    void render(CommandActor actor, CommandResult result);
}

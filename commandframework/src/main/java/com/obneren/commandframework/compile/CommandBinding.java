/*
 * Holds one scanned command with its invoker and parameter slots, and builds a CommandInvocation
 * for each place in the tree where the command may stop. Both builders slice the slots to the
 * given count of present positionals, so an invocation at a shorter stop carries fewer slots, and
 * both copy the command's metadata unchanged. flagsInvocation differs only by attaching the flags
 * argument node.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.MethodHandleInvoker;
import com.obneren.commandframework.tree.ParameterSlot;

import java.util.List;
import java.util.Optional;

/**
 * One compiled command's invocation builder: shared metadata, a prepared invoker, and the parameter
 * slots from which each terminal's invocation is sliced by the number of bound positionals.
 */
record CommandBinding(ScannedCommand command, MethodHandleInvoker invoker, ParameterSlots slots) {

    CommandInvocation invocationAt(int presentArguments) {
        var parameters = this.slots.sliced(presentArguments);
        // The expected count is taken from the sliced list, so it reflects this stop rather than
        // the whole method.
        return this.buildInvocation(parameters, Optional.empty(), expectedPositionalArguments(parameters));
    }

    CommandInvocation flagsInvocation(int presentArguments, CommandArgument flagsNode) {
        var parameters = this.slots.sliced(presentArguments);
        return this.buildInvocation(parameters, Optional.of(flagsNode), expectedPositionalArguments(parameters));
    }

    private CommandInvocation buildInvocation(
            List<ParameterSlot> parameters,
            Optional<CommandArgument> flagsNode,
            int expectedPositionalArguments
    ) {
        return new CommandInvocation(
                this.command.commandClass(),
                this.command.path(),
                this.command.permission(),
                this.command.cooldown(),
                this.command.confirmation(),
                this.command.description(),
                this.command.conditions(),
                this.command.playerOnly(),
                this.command.async(),
                this.invoker,
                parameters,
                flagsNode,
                expectedPositionalArguments
        );
    }

    /** Counts the slots that consume a positional argument. */
    private static int expectedPositionalArguments(List<ParameterSlot> parameters) {
        // For a list holding one ArgumentSlot, one OptionalArgumentSlot and one slot of any other
        // type, the count is 2.
        int count = 0;
        for (var slot : parameters) {
            // Only these four slot types are counted; every other slot type adds nothing.
            if (slot instanceof ParameterSlot.ArgumentSlot
                    || slot instanceof ParameterSlot.OptionalArgumentSlot
                    || slot instanceof ParameterSlot.ListArgumentSlot
                    || slot instanceof ParameterSlot.RawArgsSlot) {
                count++;
            }
        }
        return count;
    }
}

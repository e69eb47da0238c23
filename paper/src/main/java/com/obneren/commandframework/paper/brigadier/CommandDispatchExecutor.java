/*
 * Runs one matched route. It fires a cancellable pre-execute event, resolves the typed arguments,
 * looks up the handler instance for the declaring class, runs the execution pipeline, and reports
 * the result to the sender. After the pre-event, each handled outcome fires a post-execute event
 * with its result: a parse error, a resolver failure, a missing instance, or the pipeline's
 * result. A cancelled pre-event fires no post-event. Bukkit's plugin manager delivers both events
 * synchronously.
 */
package com.obneren.commandframework.paper.brigadier;

import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.execution.ExceptionHandler;
import com.obneren.commandframework.execution.ExecutionPipeline;
import com.obneren.commandframework.paper.adapter.PaperActor;
import com.obneren.commandframework.paper.argument.ArgumentResolutionException;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.event.CommandPostExecuteEvent;
import com.obneren.commandframework.paper.event.CommandPreExecuteEvent;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.CommandResultHandler;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.tree.CommandInvocation;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;

/**
 * Bridges a matched Brigadier command route to the portable execution pipeline.
 */
public final class CommandDispatchExecutor {

    private final ExecutionPipeline executionPipeline;
    private final CommandInstanceResolver instanceResolver;
    private final ArgumentResolver argumentResolver;
    private final CommandResultHandler resultHandler;
    private final ExceptionHandler exceptionHandler;

    public CommandDispatchExecutor(
            ExecutionPipeline executionPipeline,
            CommandInstanceResolver instanceResolver,
            ArgumentTypeRegistry argumentTypeRegistry,
            CommandResultHandler resultHandler,
            ExceptionHandler exceptionHandler,
            CommandMessages messages) {
        Objects.requireNonNull(executionPipeline, "Execution pipeline cannot be null");
        Objects.requireNonNull(instanceResolver, "Instance resolver cannot be null");
        Objects.requireNonNull(argumentTypeRegistry, "Argument type registry cannot be null");
        Objects.requireNonNull(resultHandler, "Command result handler cannot be null");
        Objects.requireNonNull(exceptionHandler, "Exception handler cannot be null");
        Objects.requireNonNull(messages, "Command messages cannot be null");
        this.executionPipeline = executionPipeline;
        this.instanceResolver = instanceResolver;
        this.argumentResolver = new ArgumentResolver(argumentTypeRegistry, messages);
        this.resultHandler = resultHandler;
        this.exceptionHandler = exceptionHandler;
    }

    public void dispatch(CommandContext<CommandSourceStack> context, CommandInvocation invocation) {
        CommandSourceStack source = context.getSource();
        // One actor wraps the source for every error and result message in this dispatch.
        PaperActor actor = new PaperActor(source);

        // A listener that cancels the pre-event stops dispatch before any argument is read;
        // nothing is sent and no post-event fires.
        if (firePreExecute(source, invocation, context)) {
            return;
        }

        List<Object> arguments;
        try {
            arguments = argumentResolver.resolve(context, invocation.arguments());
        } catch (ArgumentResolutionException rejected) {
            // Listeners receive the full message as the ParseError text, while the sender sees
            // safeMessage(); getMessage must be non-null here.
            CommandResult.ParseError result = new CommandResult.ParseError(Objects.requireNonNull(rejected.getMessage()));
            actor.sendError(rejected.safeMessage());
            firePostExecute(source, invocation, result);
            return;
        }

        com.obneren.commandframework.execution.CommandContext commandContext =
                new com.obneren.commandframework.execution.CommandContext(actor, arguments);

        Object target;
        try {
            // An exception from the instance resolver is turned into a result by the exception
            // handler and reported like any other outcome.
            target = instanceResolver.resolve(invocation.declaringClass());
        } catch (RuntimeException failure) {
            CommandResult result = exceptionHandler.handle(failure);
            resultHandler.report(result, actor);
            firePostExecute(source, invocation, result);
            return;
        }

        // A null instance returned without an exception is reported as a Failure that names the
        // class.
        if (target == null) {
            CommandResult.Failure result = new CommandResult.Failure(
                    "Command instance could not be resolved for " + invocation.declaringClass().getName());
            resultHandler.report(result, actor);
            firePostExecute(source, invocation, result);
            return;
        }

        // The pipeline's result is reported to the sender first, and then announced to listeners.
        CommandResult result = executionPipeline.execute(invocation, target, commandContext);
        resultHandler.report(result, actor);
        firePostExecute(source, invocation, result);
    }

    private boolean firePreExecute(CommandSourceStack source, CommandInvocation invocation, CommandContext<CommandSourceStack> context) {
        // Listeners see the sender, the route's path segments and the raw input line, before any
        // argument is parsed.
        CommandPreExecuteEvent event = new CommandPreExecuteEvent(
                source.getSender(),
                invocation.path().segments(),
                context.getInput());
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void firePostExecute(CommandSourceStack source, CommandInvocation invocation, CommandResult result) {
        // Carries the final CommandResult, so listeners can tell success from each kind of
        // failure.
        CommandPostExecuteEvent event = new CommandPostExecuteEvent(
                source.getSender(),
                invocation.path().segments(),
                result);
        Bukkit.getPluginManager().callEvent(event);
    }
}

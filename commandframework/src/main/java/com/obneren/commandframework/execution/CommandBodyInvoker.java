/*
 * Runs one command body: it sanitizes the context's raw values, binds them through ArgumentBinder
 * and calls the invocation's invoker, turning each outcome into an InvocationResult. Flag parse
 * failures, validation failures and denied target permissions become immediate results. Other
 * binding exceptions, such as IllegalStateException, are not caught here. The body's return value
 * selects a deferred stage, the returned CommandResult or a default Success, and a
 * CommandInvocationException is handed to the exception handler with its unwrapped cause.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.argument.ArgumentValidationException;
import com.obneren.commandframework.argument.FlagParseException;
import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.CommandInvocationException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionStage;

/**
 * Builds the argument list for a {@link CommandInvocation}'s declared
 * {@link com.obneren.commandframework.tree.ParameterSlot ParameterSlot}s and dispatches the command body.
 */
public final class CommandBodyInvoker {
    private final Sanitizer sanitizer;
    private final ArgumentBinder argumentBinder;
    private final ExceptionHandler exceptionHandler;

    /** Builds a body invoker from the given sanitizer, argument binder and exception handler. */
    public CommandBodyInvoker(
            Sanitizer sanitizer,
            ArgumentBinder argumentBinder,
            ExceptionHandler exceptionHandler) {
        this.sanitizer = Objects.requireNonNull(sanitizer, "Sanitizer cannot be null");
        this.argumentBinder = Objects.requireNonNull(argumentBinder, "Argument binder cannot be null");
        this.exceptionHandler = Objects.requireNonNull(exceptionHandler, "Exception handler cannot be null");
    }

    /**
     * Binds the arguments to {@code invocation}'s declared parameters and dispatches the body.
     * Flag-block parse failures, argument validation failures and denied target permissions are
     * returned as {@code ParseError}/{@code NoPermission} results rather than thrown. A failing body
     * invocation is routed through the exception handler.
     */
    InvocationResult invoke(CommandInvocation invocation, Object target, CommandContext context) {
        List<Object> assembled;
        try {
            assembled = assemble(invocation, context);
        } catch (FlagParseException failure) {
            // safeMessage supplies the text shown to the sender for a malformed flag block;
            // validation failures below are reported the same way.
            return new InvocationResult.Immediate(new CommandResult.ParseError(failure.safeMessage()));
        } catch (ArgumentValidationException failure) {
            return new InvocationResult.Immediate(new CommandResult.ParseError(failure.safeMessage()));
        } catch (PermissionDeniedException failure) {
            // The denied permission node is carried in the result.
            return new InvocationResult.Immediate(new CommandResult.NoPermission(failure.permission()));
        }
        return invokeAssembled(invocation, target, assembled);
    }

    /** Sanitizes the raw values and binds them to the declared parameters. */
    private List<Object> assemble(CommandInvocation invocation, CommandContext context) {
        // Sanitizing happens before binding, so the binder's constraint checks see the sanitized
        // values.
        List<Object> sanitizedArguments = sanitizer.sanitize(context.arguments());
        return argumentBinder.bind(invocation, context, sanitizedArguments);
    }

    /** Dispatches the assembled arguments and classifies the outcome, routing body failures through the handler. */
    private InvocationResult invokeAssembled(CommandInvocation invocation, Object target, List<Object> assembled) {
        try {
            Object returned = invocation.invoker().invoke(target, assembled);
            // A CompletionStage is tested first, so a body returning
            // CompletableFuture<CommandResult> is deferred. Any other non-CommandResult return,
            // including null, counts as Success.
            if (returned instanceof CompletionStage<?> completion) {
                return new InvocationResult.Deferred(completion);
            }
            if (returned instanceof CommandResult result) {
                return new InvocationResult.Immediate(result);
            }
            return new InvocationResult.Immediate(new CommandResult.Success());
        } catch (CommandInvocationException failure) {
            return new InvocationResult.Immediate(exceptionHandler.handle(causeOf(failure)));
        }
    }

    /** The wrapped cause of an invocation failure, else the invocation failure itself. */
    private Throwable causeOf(CommandInvocationException failure) {
        Throwable cause = failure.getCause();
        // Falls back to the wrapper so the handler never receives null.
        return cause != null ? cause : failure;
    }
}

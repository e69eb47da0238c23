/*
 * Decides whether a resolved command may run for an actor, then runs it and returns a
 * CommandResult to the caller for direct runs. execute applies its checks in a fixed order. It
 * then either stages a confirmation, whose later replay goes back through the same checks, or
 * claims the in-flight marker and invokes the body. Synchronous results settle at once.
 * Asynchronous and future-returning bodies answer Success right away, and their real outcome is
 * committed and rendered later. Whenever a cooldown commit happens, it comes before the in-flight
 * marker is released.
 */
package com.obneren.commandframework.execution;

import com.obneren.commandframework.domain.model.CooldownSpec;
import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.domain.result.CooldownResult;
import com.obneren.commandframework.domain.value.PlayerId;
import com.obneren.commandframework.route.CommandRouteOverrides;
import com.obneren.commandframework.tree.CommandInvocation;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

/**
 * Orchestrates one command execution: permission, player-only, condition and cooldown checks,
 * then confirmation staging, body invocation, and success-only cooldown commit.
 *
 * <p>Awaiting-confirmation work is staged and later re-run through the same checks. Deferred work is
 * marked in-flight before it runs, then commits its cooldown only if the returned future completes
 * successfully.
 *
 * @see ExecutionGates for the cooldown, confirmation, and condition collaborators
 */
public final class ExecutionPipeline {

    /**
     * Fixed text sent when a body fails or completes with something that is not a usable outcome,
     * so no exception detail reaches the actor.
     */
    private static final String UNEXPECTED_ERROR = "An unexpected error occurred while running this command.";

    private final ExecutionGates gates;
    private final CommandBodyInvoker bodyInvoker;
    private final CommandScheduler scheduler;
    private final CommandRouteOverrides routeOverrides;
    /**
     * Used only for results produced after execute has returned: replayed confirmations and async
     * or deferred outcomes. Direct results go back to the caller instead.
     */
    private final CommandResultRenderer renderer;

    /**
     * Creates a pipeline with no route overrides.
     */
    public ExecutionPipeline(
            final ExecutionGates gates,
            final CommandBodyInvoker bodyInvoker,
            final CommandScheduler scheduler) {
        this(gates, bodyInvoker, scheduler, CommandRouteOverrides.none());
    }

    /**
     * Creates a pipeline with optional route-level permission overrides and the default renderer.
     */
    public ExecutionPipeline(
            final ExecutionGates gates,
            final CommandBodyInvoker bodyInvoker,
            final CommandScheduler scheduler,
            final CommandRouteOverrides routeOverrides) {
        // Delegates with a DefaultCommandResultRenderer, so failures reported later become error
        // messages and successes stay silent.
        this(gates, bodyInvoker, scheduler, routeOverrides, new DefaultCommandResultRenderer());
    }

    /**
     * Creates a pipeline with optional route-level permission overrides and an explicit renderer.
     *
     * @param gates          execution gates: cooldown, confirmation, and condition collaborators
     * @param bodyInvoker    command body invoker used by the pipeline
     * @param scheduler      scheduler applied to async paths
     * @param routeOverrides route permission overrides
     * @param renderer       command result renderer used for results reported after the call returns
     */
    public ExecutionPipeline(
            final ExecutionGates gates,
            final CommandBodyInvoker bodyInvoker,
            final CommandScheduler scheduler,
            final CommandRouteOverrides routeOverrides,
            final CommandResultRenderer renderer) {
        this.gates = Objects.requireNonNull(gates, "Execution gates cannot be null");
        this.bodyInvoker = Objects.requireNonNull(bodyInvoker, "Command body invoker cannot be null");
        this.scheduler = Objects.requireNonNull(scheduler, "Command scheduler cannot be null");
        this.routeOverrides = Objects.requireNonNull(routeOverrides, "Route overrides cannot be null");
        this.renderer = Objects.requireNonNull(renderer, "Command result renderer cannot be null");
    }

    /**
     * Executes the resolved invocation against the actor represented by the context.
     *
     * @param invocation     the resolved command invocation
     * @param target         the methods-class instance
     * @param context        execution context, including actor and arguments
     * @return the outcome for a normal completion or rejection path
     */
    public CommandResult execute(final CommandInvocation invocation, final Object target, final CommandContext context) {
        Objects.requireNonNull(invocation, "Command invocation cannot be null");
        Objects.requireNonNull(target, "Target instance cannot be null");
        Objects.requireNonNull(context, "Command context cannot be null");

        final CommandActor actor = context.actor();
        // Rejection checks run before confirmation staging, so a player is never prompted to
        // confirm a command they could not run right now.
        final Optional<CommandResult> rejection = preExecutionRejection(invocation, actor);
        if (rejection.isPresent()) {
            return rejection.get();
        }

        // Commands that need confirmation stop here and return the prompt; the body runs only when
        // the staged action is invoked later.
        if (shouldStageConfirmation(invocation, actor)) {
            return stageConfirmation(invocation, target, context);
        }

        return runAndCommit(invocation, target, context);
    }

    /**
     * Returns the first reason the command should not start, if any.
     *
     * <p>Authorization and player-only errors win before conditions, and conditions win before the
     * cooldown is checked.
     */
    private Optional<CommandResult> preExecutionRejection(
            final CommandInvocation invocation,
            final CommandActor actor) {

        final Optional<String> deniedNode = this.deniedPermission(invocation, actor);
        if (deniedNode.isPresent()) {
            return Optional.of(new CommandResult.NoPermission(deniedNode.get()));
        }

        // Player-only is tested after permission, so an unauthorized non-player actor gets
        // NoPermission rather than NotPlayer.
        if (invocation.playerOnly() && actor.playerId().isEmpty()) {
            return Optional.of(new CommandResult.NotPlayer());
        }

        final Optional<String> conditionDenial = this.gates.condition().firstDenial(actor, invocation);
        if (conditionDenial.isPresent()) {
            return Optional.of(new CommandResult.ConditionFailed(conditionDenial.get()));
        }

        // Cooldown comes last, so a command blocked by permission, player or condition reports
        // that reason even while a cooldown is active. check does not consume the cooldown.
        return this.cooldownRejection(invocation, actor);
    }

    /**
     * Maps an active cooldown to a {@link CommandResult.Cooldown} rejection.
     */
    private Optional<CommandResult> cooldownRejection(
            final CommandInvocation invocation,
            final CommandActor actor) {

        // The switch has no default, so it compiles only while OnCooldown and Allowed cover every
        // CooldownResult; a new variant needs a case here.
        return switch (this.gates.cooldown().check(actor, invocation)) {
            case CooldownResult.OnCooldown(var remaining) -> Optional.of(new CommandResult.Cooldown(remaining));
            case CooldownResult.Allowed ignored -> Optional.empty();
        };
    }

    /**
     * Returns the effective permission node that the actor lacks, if any.
     */
    private Optional<String> deniedPermission(
            final CommandInvocation invocation,
            final CommandActor actor) {

        // The route overrides pick the node from the invocation path and its declared permission,
        // and an empty result means no permission is needed. Example: if the effective node is
        // "cmd.admin" and hasPermission("cmd.admin") is false, this returns that node, which
        // becomes NoPermission("cmd.admin").
        final Optional<String> permission = this.routeOverrides.effectivePermission(
                invocation.path(),
                invocation.permission());
        if (permission.isEmpty()) {
            return Optional.empty();
        }

        final String node = permission.get();
        if (actor.hasPermission(node)) {
            return Optional.empty();
        }

        return Optional.of(node);
    }

    /**
     * Stages confirmation only when the command asks for one, the gate is enabled, and the actor is a player.
     *
     * <p>Non-player actors have no player id to key a pending confirmation on, so they execute directly.
     */
    private boolean shouldStageConfirmation(final CommandInvocation invocation, final CommandActor actor) {
        final Optional<String> confirmation = invocation.confirmation();
        if (confirmation.isEmpty()) {
            return false;
        }
        if (!this.gates.confirmation().isEnabled()) {
            return false;
        }
        return actor.playerId().isPresent();
    }

    /**
     * Stages the confirmed branch and returns the prompt that should be shown to the actor.
     *
     * <p>The stored action goes through {@link #runConfirmed}, which repeats the pre-execution checks so a
     * later confirmation cannot bypass permissions, conditions, or cooldowns.
     */
    private CommandResult stageConfirmation(
            final CommandInvocation invocation,
            final Object target,
            final CommandContext context) {

        final CommandActor actor = context.actor();
        // Cannot fail here, because shouldStageConfirmation returned true only when a player id
        // was present.
        final PlayerId player = actor.requirePlayerId();
        // orElseThrow likewise relies on shouldStageConfirmation having seen a present
        // confirmation message.
        final String message = invocation.confirmation().orElseThrow();
        final List<Object> arguments = context.arguments();

        // The staged action receives whichever actor confirms and replays with that actor. It
        // reuses this invocation, target and the arguments captured now.
        final Consumer<CommandActor> confirmed = confirmActor -> runConfirmed(invocation, target, confirmActor, arguments);

        // When stage returns true, the player gets this Failure instead of this command's prompt.
        final boolean replaced = this.gates.confirmation().stage(player, confirmed);
        if (replaced) {
            return new CommandResult.Failure(
                    "You already have a pending confirmation. Run /confirm to proceed or wait for it to expire.");
        }

        return new CommandResult.AwaitingConfirmation(message);
    }

    /**
     * Re-runs the full preflight before replaying a staged command.
     *
     * <p>A confirmed action is still a normal command run. If the player lost permission or a
     * condition now fails, the result uses the same failure vocabulary as direct execution and no
     * cooldown is consumed unless the body itself succeeds.
     */
    private void runConfirmed(
            final CommandInvocation invocation,
            final Object target,
            final CommandActor actor,
            final List<Object> arguments) {

        // The replay has no caller to return to, so rejections and outcomes are rendered straight
        // to the confirming actor.
        final Optional<CommandResult> rejection = this.preExecutionRejection(invocation, actor);
        if (rejection.isPresent()) {
            this.reportResult(actor, rejection.get());
            return;
        }

        // A new context pairs the confirming actor with an unmodifiable copy of the captured
        // arguments.
        final CommandContext context = new CommandContext(actor, List.copyOf(arguments));
        final CommandResult result = this.runAndCommit(invocation, target, context);
        this.reportResult(actor, result);
    }

    private void reportResult(final CommandActor actor, final CommandResult result) {
        this.renderer.render(actor, result);
    }

    /**
     * Runs the body and commits the cooldown only on a successful result.
     *
     * <p>Immediate non-success results do not consume the actor's cooldown; the cooldown commit is
     * applied before the in-flight marker is released. Async invocations go through {@link #runAsync},
     * and deferred results stay in flight until their future settles.
     */
    private CommandResult runAndCommit(
            final CommandInvocation invocation,
            final Object target,
            final CommandContext context) {

        final CommandActor actor = context.actor();
        final CooldownGate cooldown = this.gates.cooldown();
        // If the gate reports this actor and command already in flight, the attempt is answered as
        // a cooldown of the command's full window, or zero if it declares none. Example: a
        // 10-second cooldown spec yields Cooldown(10s).
        if (!cooldown.beginInFlight(actor, invocation)) {
            return new CommandResult.Cooldown(inFlightWindow(invocation));
        }
        // Prepared before branching, so the sync, deferred and async paths all commit through the
        // same runnable.
        final Runnable cooldownCommit = cooldown.prepareCommit(actor, invocation);

        if (invocation.async()) {
            return this.runAsync(invocation, target, context, cooldownCommit);
        }

        final InvocationResult invocationResult = this.bodyInvoker.invoke(invocation, target, context);

        return switch (invocationResult) {
            case InvocationResult.Immediate(var commandResult) -> {
                if (commandResult instanceof CommandResult.Success) {
                    // Only Success consumes the cooldown; any other immediate result leaves it
                    // untouched, so the actor can retry.
                    cooldownCommit.run();
                }
                // Release comes after the commit, so there is no moment when the actor is neither
                // in flight nor on cooldown.
                cooldown.endInFlight(actor, invocation);
                yield commandResult;
            }
            case InvocationResult.Deferred(var completion) -> {
                // whenComplete may run the callback on the thread that completes the future, or
                // right here if the future is already done. completeDeferred therefore sends
                // messages through scheduler.sync.
                completion.whenComplete((value, failure) -> completeDeferred(invocation, actor, value, failure, cooldownCommit));
                // The caller sees Success at once; the future's real outcome is handled and
                // reported later by completeDeferred.
                yield new CommandResult.Success();
            }
        };
    }

    private static Duration inFlightWindow(final CommandInvocation invocation) {
        return invocation.cooldown()
                .map(CooldownSpec::window)
                .orElse(Duration.ZERO);
    }

    /**
     * Commits deferred cooldown only after strict future completion.
     *
     * <p>A {@code null} value from {@code CompletableFuture<Void>} is success. Any non-null
     * non-{@link CommandResult} value is treated as a defect, not a command outcome.
     */
    private void completeDeferred(
            final CommandInvocation invocation,
            final CommandActor actor,
            @Nullable final Object value,
            @Nullable final Throwable failure,
            final Runnable cooldownCommit) {
        // A failed future releases the in-flight claim without committing and sends the generic
        // error through the scheduler's sync path.
        if (failure != null) {
            this.gates.cooldown().endInFlight(actor, invocation);
            this.scheduler.sync(() -> actor.sendError(UNEXPECTED_ERROR));
            return;
        }
        // Example: a CompletableFuture<Void> completes with null, which counts as success, so the
        // cooldown is committed before the claim is released.
        if (value == null) {
            cooldownCommit.run();
            this.gates.cooldown().endInFlight(actor, invocation);
            return;
        }
        if (value instanceof CommandResult result) {
            if (result instanceof CommandResult.Success) {
                cooldownCommit.run();
            }
            this.gates.cooldown().endInFlight(actor, invocation);
            if (!(result instanceof CommandResult.Success)) {
                // Only non-success outcomes are rendered; a deferred Success stays silent here.
                this.scheduler.sync(() -> this.reportResult(actor, result));
            }
            return;
        }
        // Any other value, such as a String, is treated as unusable: no commit, the claim is
        // released, and the generic error is sent.
        this.gates.cooldown().endInFlight(actor, invocation);
        this.scheduler.sync(() -> actor.sendError(UNEXPECTED_ERROR));
    }

    /**
     * Runs the body off the main thread and completes it back on the main thread.
     *
     * <p>If scheduling the completion fails, the in-flight marker is released and the cooldown is not
     * committed.
     */
    private CommandResult runAsync(final CommandInvocation invocation, final Object target, final CommandContext context, final Runnable cooldownCommit) {
        final CommandActor actor = context.actor();
        // Only the body's context gets the MainThreadActor wrapper. Completion below uses the
        // original actor because it already runs through scheduler.sync.
        final MainThreadActor mainThreadActor = new MainThreadActor(actor, this.scheduler);
        final CommandContext asyncContext = new CommandContext(mainThreadActor, context.arguments());

        // The body runs through scheduler.async, and its completion is handed to scheduler.sync,
        // so commit, release and rendering all happen in completeAsync.
        this.scheduler
                .async(() -> this.bodyInvoker.invoke(invocation, target, asyncContext))
                .whenComplete((invocationResult, failure) -> {
                    try {
                        this.scheduler.sync(() -> completeAsync(invocation, actor, invocationResult, failure, cooldownCommit));
                    } catch (final RuntimeException schedulingFailure) {
                        this.gates.cooldown().endInFlight(actor, invocation);
                    }
                });

        // Returned before the body has even started; the real result reaches the actor through the
        // renderer.
        return new CommandResult.Success();
    }

    private void completeAsync(
            final CommandInvocation invocation,
            final CommandActor actor,
            @Nullable final InvocationResult invocationResult,
            @Nullable final Throwable failure,
            final Runnable cooldownCommit) {
        // A thrown body or a null result releases the claim without committing. This already runs
        // through scheduler.sync, so sendError is called directly.
        if (failure != null || invocationResult == null) {
            this.gates.cooldown().endInFlight(actor, invocation);
            actor.sendError(UNEXPECTED_ERROR);
            return;
        }
        // A Deferred returned by an async body stays in flight until its future settles, as on
        // the sync path.
        if (invocationResult instanceof InvocationResult.Deferred(var completion)) {
            completion.whenComplete((value, deferredFailure) -> completeDeferred(invocation, actor, value, deferredFailure, cooldownCommit));
            return;
        }

        final CommandResult result = resolveAsyncResult(invocationResult);
        if (result instanceof CommandResult.Success) {
            cooldownCommit.run();
        }
        this.gates.cooldown().endInFlight(actor, invocation);
        // Every async outcome, Success included, is passed to the renderer; the default renderer
        // sends nothing for Success.
        this.reportResult(actor, result);
    }

    private static CommandResult resolveAsyncResult(final InvocationResult invocationResult) {
        return switch (invocationResult) {
            case InvocationResult.Immediate(var result) -> result;
            // Not reached: completeAsync hands a Deferred to completeDeferred first.
            case InvocationResult.Deferred(var ignored) -> new CommandResult.Success();
        };
    }

}

/*
 * Describes what runs at the end of a command path. It holds the controller class and invoker,
 * access rules such as permission, cooldown, confirmation, conditions and player-only, and the
 * ordered parameter slots that say how each method argument is filled. The two shorter
 * constructors derive the positional argument count from the slots, while the canonical one
 * accepts any non-negative count it is given. arguments and flagSpecs rebuild their views from the
 * immutable slot list on each call, so they always agree with parameters.
 */
package com.obneren.commandframework.tree;

import com.obneren.commandframework.domain.model.CommandPath;
import com.obneren.commandframework.domain.model.CooldownSpec;
import com.obneren.commandframework.execution.CommandCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The leaf handler for a complete command path.
 *
 * @param declaringClass      controller class that owns the command method.
 * @param path                command path.
 * @param permission          optional permission required before execution.
 * @param cooldown            optional cooldown policy.
 * @param confirmation        optional confirmation prompt.
 * @param description         optional description.
 * @param conditions          condition types evaluated before invocation.
 * @param playerOnly          whether only players may run this command.
 * @param async               whether the handler runs asynchronously.
 * @param invoker             invoker for the controller method.
 * @param parameters          ordered controller-method parameter plan.
 * @param flagsNode           optional virtual node for flags.
 * @param expectedPositionalArguments number of user-provided argument values this
 *                            invocation expects.
 */
public record CommandInvocation(
		Class<?> declaringClass,
		CommandPath path,
		Optional<String> permission,
		Optional<CooldownSpec> cooldown,
		Optional<String> confirmation,
		Optional<String> description,
		List<Class<? extends CommandCondition>> conditions,
		boolean playerOnly,
		boolean async,
		MethodHandleInvoker invoker,
		List<ParameterSlot> parameters,
		Optional<CommandArgument> flagsNode,
		int expectedPositionalArguments) {
	/**
	 * Same as the next constructor with async fixed to false.
	 */
	public CommandInvocation(
			final Class<?> declaringClass,
			final CommandPath path,
			final Optional<String> permission,
			final Optional<CooldownSpec> cooldown,
			final Optional<String> confirmation,
			final Optional<String> description,
			final List<Class<? extends CommandCondition>> conditions,
			final boolean playerOnly,
			final MethodHandleInvoker invoker,
			final List<ParameterSlot> parameters,
			final Optional<CommandArgument> flagsNode) {
		this(declaringClass, path, permission, cooldown, confirmation, description, conditions, playerOnly, false,
				invoker, parameters, flagsNode, computeExpectedPositionalArguments(parameters));
	}

	public CommandInvocation(
			final Class<?> declaringClass,
			final CommandPath path,
			final Optional<String> permission,
			final Optional<CooldownSpec> cooldown,
			final Optional<String> confirmation,
			final Optional<String> description,
			final List<Class<? extends CommandCondition>> conditions,
			final boolean playerOnly,
			final boolean async,
			final MethodHandleInvoker invoker,
			final List<ParameterSlot> parameters,
			final Optional<CommandArgument> flagsNode) {
		this(declaringClass, path, permission, cooldown, confirmation, description, conditions, playerOnly, async,
				invoker, parameters, flagsNode, computeExpectedPositionalArguments(parameters));
	}

	public CommandInvocation {
		Objects.requireNonNull(declaringClass, "Declaring class cannot be null");
		Objects.requireNonNull(path, "Command path cannot be null");
		Objects.requireNonNull(permission, "Permission cannot be null");
		Objects.requireNonNull(cooldown, "Cooldown cannot be null");
		Objects.requireNonNull(confirmation, "Confirmation cannot be null");
		Objects.requireNonNull(description, "Description cannot be null");
		Objects.requireNonNull(conditions, "Conditions cannot be null");
		Objects.requireNonNull(invoker, "Invoker cannot be null");
		Objects.requireNonNull(parameters, "Parameters cannot be null");
		Objects.requireNonNull(flagsNode, "Flags node cannot be null");
		// Only the range is checked here; the canonical constructor does not compare the count
		// with the slots.
		if (expectedPositionalArguments < 0) {
			throw new IllegalArgumentException(
					"Expected positional argument count cannot be negative: " + expectedPositionalArguments);
		}
		// List.copyOf makes both lists immutable and throws NullPointerException on a null
		// element, so a null slot or condition type is rejected here.
		parameters = List.copyOf(parameters);
		conditions = List.copyOf(conditions);
	}

	/**
	 * Returns the argument descriptors represented by this invocation in
	 * parameter order with the virtual flags node appended, when present.
	 */
	public List<CommandArgument> arguments() {
		// Sized for one descriptor per slot plus a possible flags node, the most this list can
		// hold.
		ArrayList<CommandArgument> collected = new ArrayList<>(parameters.size() + 1);
		for (ParameterSlot slot : parameters) {
			positionalArgumentOf(slot).ifPresent(collected::add);
		}
		flagsNode.ifPresent(collected::add);
		return List.copyOf(collected);
	}

	/**
	 * Returns the positional {@link CommandArgument} a parameter slot carries, or
	 * {@link Optional#empty()} when the slot does not carry a user-provided value.
	 */
	private static Optional<CommandArgument> positionalArgumentOf(final ParameterSlot slot) {
		// With no default branch, this switch compiles only because it covers every permitted
		// ParameterSlot subtype, so adding a slot kind forces a choice of group here.
		return switch (slot) {
			case ParameterSlot.ArgumentSlot argumentSlot -> Optional.of(argumentSlot.argument());
			case ParameterSlot.OptionalArgumentSlot optionalSlot -> Optional.of(optionalSlot.argument());
			case ParameterSlot.ListArgumentSlot listSlot -> Optional.of(listSlot.argument());
			case ParameterSlot.RawArgsSlot rawArgsSlot -> Optional.of(rawArgsSlot.argument());
			// These kinds carry no positional argument; flag input reaches arguments() only
			// through flagsNode.
			case ParameterSlot.AbsentArgumentSlot _, ParameterSlot.FlagSlot _, ParameterSlot.ActorSlot _,
					ParameterSlot.SchedulerSlot _, ParameterSlot.ServiceContainerSlot _,
					ParameterSlot.ContextSlot _, ParameterSlot.SelfSlot _ -> Optional.empty();
		};
	}

	/**
	 * Returns the flag specs declared by the parameters, in parameter order.
	 */
	public List<FlagSpec> flagSpecs() {
		ArrayList<FlagSpec> specs = new ArrayList<>();
		for (ParameterSlot slot : parameters) {
			// The record pattern binds the FlagSlot's single component directly; other slot kinds
			// are skipped.
			if (slot instanceof ParameterSlot.FlagSlot(FlagSpec spec)) {
				specs.add(spec);
			}
		}
		return List.copyOf(specs);
	}

	/**
	 * Counts the user-provided positional argument parameters, ignoring parameter
	 * kinds that are filled from runtime context rather than typed input.
	 */
	private static int computeExpectedPositionalArguments(final List<ParameterSlot> parameters) {
		int count = 0;
		for (ParameterSlot slot : parameters) {
			// Counts the same four kinds that positionalArgumentOf maps to a descriptor. For slots
			// [actor, argument, optional argument, flag], the count is 2, matching the positional
			// part of arguments().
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

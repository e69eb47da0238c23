/*
 * Models the command tree as a sealed interface with two record kinds, literal words and typed
 * argument positions. Each holds its ordered children and an optional invocation that runs when
 * input ends at that node. Both records copy their lists into immutable ones, which also rejects
 * null elements. An argument node takes its name from its CommandArgument, so the two cannot
 * disagree.
 */
package com.obneren.commandframework.tree;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A node in the structural command tree: either a literal or an argument.
 */
public sealed interface CommandNode {

	/** Returns the child key for this node. */
	String name();

	/** Returns child command nodes in tree order. */
	List<CommandNode> children();

	/** Returns the handler executed when a sender stops at this node. */
	Optional<CommandInvocation> invocation();

	/**
	 * A literal command node with optional aliases. The executable handler is
	 * attached to the node itself.
	 */
	record LiteralNode(
			String name,
			List<String> aliases,
			List<CommandNode> children,
			Optional<CommandInvocation> invocation) implements CommandNode {

		public LiteralNode {
			Objects.requireNonNull(name, "Literal name cannot be null");
			if (name.isBlank()) {
				throw new IllegalArgumentException("Literal name cannot be empty or blank");
			}
			Objects.requireNonNull(aliases, "Aliases list cannot be null");
			Objects.requireNonNull(children, "Children list cannot be null");
			Objects.requireNonNull(invocation, "Invocation optional cannot be null");
			// Copying detaches the node from the caller's lists, so later edits to those lists do
			// not change it.
			aliases = List.copyOf(aliases);
			children = List.copyOf(children);
		}
	}

	/**
	 * A positional command argument node.
	 *
	 * @param argument   typed argument descriptor and value mapper.
	 * @param children   child command nodes in tree order.
	 * @param invocation optional handler executed when a sender stops at this
	 *                   argument.
	 */
	record ArgumentNode(
			CommandArgument argument,
			List<CommandNode> children,
			Optional<CommandInvocation> invocation) implements CommandNode {

		public ArgumentNode {
			Objects.requireNonNull(argument, "Argument descriptor cannot be null");
			Objects.requireNonNull(children, "Children list cannot be null");
			Objects.requireNonNull(invocation, "Invocation optional cannot be null");
			// No blank-name check is needed here because CommandArgument's constructor already
			// rejects a blank name.
			children = List.copyOf(children);
		}

		@Override
		public String name() {
			return argument.name();
		}
	}

}

/*
 * Holds the top-level command nodes as an immutable copy of the given list, rejecting a null list
 * or null elements.
 */
package com.obneren.commandframework.tree;

import java.util.List;
import java.util.Objects;

/**
 * The root nodes of a command tree.
 *
 * @param roots top-level command nodes.
 */
public record CommandTree(List<CommandNode> roots) {

	public CommandTree {
		Objects.requireNonNull(roots, "Command tree roots cannot be null");
		roots = List.copyOf(roots);
	}
}

/*
 * Walks each root of a command tree depth-first and emits one help entry per node that carries an
 * invocation. It builds the usage string from labels on the way down: literals show their name,
 * and arguments show <name> or [name] by optionality. Children of kind FLAGS are never descended
 * into. Instead, an executable node with such a child gets a trailing [flags] marker.
 */
package com.obneren.commandframework.help;

import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.CommandTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the help entries for a built command tree: one entry per executable command, with its full path and a
 * usage line. Flags argument nodes are not listed as usage segments; a flag-bearing command's usage is instead
 * advertised with a {@code [flags]} marker.
 *
 * <p>Pure data collection: it walks the tree and stops, leaving presentation and filtering by the caller's
 * permission to the caller.
 */
public final class CommandHelp {

    /** Creates the help collector. */
    public CommandHelp() {
    }

    /**
     * Collects the help entries of a tree.
     *
     * @param tree the command tree
     * @return the help entries, empty when the tree has no executable commands
     */
    public List<HelpEntry> entries(CommandTree tree) {
        Objects.requireNonNull(tree, "Command tree cannot be null");
        List<HelpEntry> entries = new ArrayList<>();
        for (CommandNode root : tree.roots()) {
            collect(root, label(root), entries);
        }
        // The returned list is unmodifiable. Its order is roots in turn, each node before its
        // descendants.
        return List.copyOf(entries);
    }

    private void collect(CommandNode node, String usage, List<HelpEntry> entries) {
        // The usage passed in already ends with this node's own label. Example: root "team" with a
        // required argument child "name" yields "team <name>" for that child.
        node.invocation().ifPresent(invocation -> entries.add(entryFor(node, usage, invocation)));
        node.children().stream()
                .filter(child -> !isFlagsNode(child))
                .forEach(child -> collect(child, usage + " " + label(child), entries));
    }

    private HelpEntry entryFor(CommandNode node, String usage, CommandInvocation invocation) {
        String fullUsage = hasFlags(node) ? usage + " [flags]" : usage;
        return new HelpEntry(invocation.path(), fullUsage, invocation.description(), invocation.permission());
    }

    private boolean hasFlags(CommandNode node) {
        return node.children().stream().anyMatch(CommandHelp::isFlagsNode);
    }

    /**
     * Only argument nodes whose argument kind is FLAGS match; literal nodes never do.
     */
    private static boolean isFlagsNode(CommandNode node) {
        return node instanceof CommandNode.ArgumentNode argument
                && argument.argument().kind().equals(ArgumentKind.FLAGS);
    }

    private static String label(CommandNode node) {
        // The switch has no default branch, so it compiles only because LiteralNode and
        // ArgumentNode are the only node kinds.
        return switch (node) {
            case CommandNode.LiteralNode literal -> literal.name();
            case CommandNode.ArgumentNode argument -> argumentLabel(argument);
        };
    }

    private static String argumentLabel(CommandNode.ArgumentNode argument) {
        String name = argument.argument().name();
        return argument.argument().optional() ? "[" + name + "]" : "<" + name + ">";
    }
}

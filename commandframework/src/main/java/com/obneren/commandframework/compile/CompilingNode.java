/*
 * Builds a mutable command tree whose children are keyed by name, then turns it into immutable
 * CommandNode values by recursion. Callers descend with childLiteral or childArgument, which reuse
 * an existing child of the same name rather than adding a second one. They attach a handler with
 * bind, at most once per node, and may set root aliases. Whether a node is a literal or an
 * argument is fixed at construction by whether argument is null, and a name already used by one
 * kind cannot be reused by the other. freeze reads the current state, so it runs after every path
 * has been added.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * Mutable holding shape built while a command tree is under construction.
 *
 * <p>{@link #freeze()} turns it into immutable {@link CommandNode}s.
 */
final class CompilingNode {

    /**
     * Equals the key under which the parent stores this node, because both childLiteral and
     * childArgument key by the same name.
     */
    private final String name;

    /** null for a literal; present for an argument (then {@link #name} equals {@code argument.name()}). */
    private final @Nullable CommandArgument argument;

    /**
     * Keyed by name, so a literal and an argument can never share a name under one parent. The
     * LinkedHashMap keeps first-insertion order, which freezeChildren carries over into the frozen
     * child list.
     */
    private final Map<String, CompilingNode> children = new LinkedHashMap<>();

    /**
     * Stays null for a pure intermediate node that is never bound; freeze then produces
     * Optional.empty().
     */
    private @Nullable CommandInvocation invocation;

    /** Root aliases; empty unless defined. */
    private List<String> aliases = List.of();

    private CompilingNode(String name, @Nullable CommandArgument argument) {
        this.name = name;
        this.argument = argument;
    }

    static CompilingNode literal(String name) {
        return new CompilingNode(name, null);
    }

    static CompilingNode argument(CommandArgument argument) {
        return new CompilingNode(argument.name(), argument);
    }

    /** Returns the shared literal child for {@code name}, creating it if absent. */
    CompilingNode childLiteral(String name) {
        // Creates a literal only when the name is unused. If an argument already holds this name,
        // that argument node is returned here and the check below rejects it.
        CompilingNode child = children.computeIfAbsent(name, CompilingNode::literal);
        if (child.argument != null) {
            throw new IllegalStateException("Conflicting node '" + name
                    + "': declared both as a literal and an argument.");
        }
        return child;
    }

    /**
     * Returns the shared argument child for the descriptor's name, creating it if absent.
     *
     * <p>Two argument parameters merge into one node only when their descriptors are compatible.
     */
    CompilingNode childArgument(CommandArgument descriptor) {
        String key = descriptor.name();
        // The first descriptor seen under a name is the one stored; later descriptors are only
        // compared against it and then discarded.
        CompilingNode child = children.computeIfAbsent(key, ignored -> argument(descriptor));
        if (!isCompatible(child.argument, descriptor)) {
            throw new IllegalStateException("Conflicting argument '" + key
                    + "': same name declared with an incompatible type, bounds or suggestion source.");
        }
        return child;
    }

    /** Compares every descriptor property that must match before two argument parameters can merge into one node. */
    private static boolean isCompatible(@Nullable CommandArgument existing, CommandArgument incoming) {
        // A null existing means a literal already owns the name, so this returns false and
        // childArgument throws. constraint goes through Objects.equals because it may be null. For
        // example, two parameters named amount whose bounds differ fail this check.
        return existing != null
                && existing.kind().equals(incoming.kind())
                && existing.mapping().type().equals(incoming.mapping().type())
                && existing.bounds().equals(incoming.bounds())
                && existing.suggestionSource().equals(incoming.suggestionSource())
                && existing.optional() == incoming.optional()
                && existing.optionalContainer() == incoming.optionalContainer()
                && Objects.equals(existing.constraint(), incoming.constraint())
                && existing.selfIfMissing() == incoming.selfIfMissing()
                && existing.targetPermission().equals(incoming.targetPermission())
                && existing.aliases().equals(incoming.aliases());
    }

    void bind(CommandInvocation invocation) {
        // A second bind on the same node throws. The message uses the incoming invocation's path
        // segments joined by spaces, so ["give", "item"] reads "give item".
        if (this.invocation != null) {
            String path = String.join(" ", invocation.path().segments());
            throw new IllegalStateException("Duplicate command path: '" + path + "' is bound twice.");
        }
        this.invocation = invocation;
    }

    List<String> aliases() {
        return aliases;
    }

    /**
     * Replaces any earlier aliases instead of merging with them. The list is stored as passed.
     */
    void defineAliases(List<String> rootAliases) {
        this.aliases = rootAliases;
    }

    CommandNode freeze() {
        // The argument field alone picks the node variant. Aliases are used only by literal nodes,
        // because freezeArgument never reads them.
        if (argument != null) {
            return freezeArgument(argument);
        }
        return freezeLiteral();
    }

    private CommandNode freezeLiteral() {
        List<CommandNode> frozenChildren = freezeChildren();
        Optional<CommandInvocation> boundInvocation = Optional.ofNullable(this.invocation);
        return new CommandNode.LiteralNode(name, aliases, frozenChildren, boundInvocation);
    }

    private CommandNode freezeArgument(CommandArgument argument) {
        List<CommandNode> frozenChildren = freezeChildren();
        Optional<CommandInvocation> boundInvocation = Optional.ofNullable(this.invocation);
        return new CommandNode.ArgumentNode(argument, frozenChildren, boundInvocation);
    }

    /**
     * Freezes depth-first: each child's freeze freezes its own subtree before this node is built.
     */
    private List<CommandNode> freezeChildren() {
        List<CommandNode> frozen = new ArrayList<>(children.size());
        for (CompilingNode child : children.values()) {
            frozen.add(child.freeze());
        }
        return frozen;
    }
}

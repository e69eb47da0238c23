/*
 * Walks the portable command tree depth-first and builds a matching Brigadier builder for each
 * literal or argument node, carrying a space-separated path for usage messages. Nodes with an
 * invocation run through CommandDispatchExecutor, gated by a permission requirement when
 * visibility is HIDE. Nodes with no invocation but with children print a usage error instead.
 * Literal aliases become extra sibling literals rebuilt from the same node, and all names and
 * aliases under one parent must be unique or translation throws. The built root must be a literal
 * node.
 */
package com.obneren.commandframework.paper.brigadier;

import com.obneren.commandframework.paper.adapter.PaperActor;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.PermissionVisibility;
import com.obneren.commandframework.paper.suggestion.SuggestionCacheRegistry;
import com.obneren.commandframework.route.CommandRouteOverrides;
import com.obneren.commandframework.tree.CommandInvocation;
import com.obneren.commandframework.tree.CommandNode;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.kyori.adventure.text.Component;

/**
 * Translates the portable command tree into Brigadier, applying permission
 * visibility (hide unmet permissions entirely vs. render them visible) and
 * binding each executable route to a pipeline dispatch.
 */
public final class BrigadierTranslator {

    private final CommandDispatchExecutor dispatchExecutor;
    private final PermissionVisibility permissionVisibility;
    private final ArgumentNodeFactory argumentNodeFactory;
    private final CommandUsageFormatter usageFormatter;
    private final CommandRouteOverrides routeOverrides;

    public BrigadierTranslator(
            CommandDispatchExecutor dispatchExecutor,
            SuggestionCacheRegistry suggestionCacheRegistry,
            ArgumentTypeRegistry argumentTypeRegistry,
            PermissionVisibility permissionVisibility,
            CommandMessages messages) {
        this(dispatchExecutor, suggestionCacheRegistry, argumentTypeRegistry, permissionVisibility, messages,
                CommandRouteOverrides.none());
    }

    public BrigadierTranslator(
            CommandDispatchExecutor dispatchExecutor,
            SuggestionCacheRegistry suggestionCacheRegistry,
            ArgumentTypeRegistry argumentTypeRegistry,
            PermissionVisibility permissionVisibility,
            CommandMessages messages,
            CommandRouteOverrides routeOverrides) {
        this.dispatchExecutor = Objects.requireNonNull(dispatchExecutor, "Command dispatch executor cannot be null");
        this.permissionVisibility = Objects.requireNonNull(permissionVisibility, "Permission visibility cannot be null");
        // The node factory and usage formatter are built here; the registries and messages
        // themselves are not stored.
        this.argumentNodeFactory = new ArgumentNodeFactory(argumentTypeRegistry, suggestionCacheRegistry);
        this.usageFormatter = new CommandUsageFormatter(messages);
        this.routeOverrides = Objects.requireNonNull(routeOverrides, "Route overrides cannot be null");
    }

    /** Builds a Brigadier literal tree rooted at the command's root node. */
    public LiteralCommandNode<CommandSourceStack> translate(CommandNode root) {
        Objects.requireNonNull(root, "Root node cannot be null");
        // The root's label seeds the path, and each child appends its own. For example, root label
        // X with child label Y gives the path "X Y".
        com.mojang.brigadier.tree.CommandNode<CommandSourceStack> builtNode = toBuilder(root, CommandUsageFormatter.label(root)).build();
        if (builtNode instanceof LiteralCommandNode<CommandSourceStack> literalNode) {
            return literalNode;
        }
        // Reached only when the root is an argument node rather than a literal.
        throw new IllegalStateException("Expected root to be a literal node, but was: " + builtNode.getClass().getName());
    }

    private ArgumentBuilder<CommandSourceStack, ?> toBuilder(CommandNode node, String path) {
        return populate(newBuilder(node), node, path);
    }

    private ArgumentBuilder<CommandSourceStack, ?> populate(ArgumentBuilder<CommandSourceStack, ?> builder, CommandNode node, String path) {
        // Executable nodes are bound to dispatch and the rest get the usage fallback; children are
        // added in both cases.
        node.invocation().ifPresentOrElse(
                bound -> bindExecutable(builder, node, bound),
                () -> bindUsageFallback(builder, node, path));
        addChildren(builder, node, path);
        return builder;
    }

    private void addChildren(ArgumentBuilder<CommandSourceStack, ?> builder, CommandNode node, String path) {
        // Uniqueness is checked per parent, so the same literal may appear under different
        // parents.
        HashSet<String> literalNames = new HashSet<>();
        for (CommandNode child : node.children()) {
            String childPath = path + " " + CommandUsageFormatter.label(child);
            reserveLiteralName(literalNames, child);
            builder.then(toBuilder(child, childPath));
            // Names and aliases share one set, so an alias equal to any sibling's name, earlier or
            // later, throws.
            addChildAliases(builder, child, path, literalNames);
        }
    }

    private void addChildAliases(ArgumentBuilder<CommandSourceStack, ?> builder, CommandNode child, String parentPath, Set<String> literalNames) {
        // Argument nodes carry no aliases.
        if (!(child instanceof CommandNode.LiteralNode literal)) {
            return;
        }
        for (String alias : literal.aliases()) {
            reserveName(literalNames, alias);
            // Each alias is a new literal populated from the same node, so the whole subtree is
            // rebuilt rather than redirected, and its usage path uses the alias. For example,
            // parent "kit" with child "give" and alias "g" yields the paths "kit give" and "kit
            // g".
            builder.then(populate(Commands.literal(alias), literal, parentPath + " " + alias));
        }
    }

    private void reserveLiteralName(Set<String> literalNames, CommandNode child) {
        if (child instanceof CommandNode.LiteralNode literal) {
            reserveName(literalNames, literal.name());
        }
    }

    private void reserveName(Set<String> literalNames, String name) {
        // add returns false when the name is already present, which signals a duplicate.
        if (!literalNames.add(name)) {
            throw new IllegalStateException(
                    "Command literal '" + name + "' collides with a sibling subcommand or alias.");
        }
    }

    private void bindUsageFallback(ArgumentBuilder<CommandSourceStack, ?> builder, CommandNode node, String path) {
        // A leaf with no invocation gets no executor, so Brigadier's own handling of a
        // non-executable node applies.
        if (node.children().isEmpty()) {
            return;
        }
        // The usage text is rendered once at build time and reused for every run.
        Component message = usageFormatter.describe(node, path);
        builder.executes(context -> {
            new PaperActor(context.getSource()).sendError(message);
            // Brigadier is always given SINGLE_SUCCESS, whatever the dispatch outcome.
            return Command.SINGLE_SUCCESS;
        });
    }

    private void bindExecutable(ArgumentBuilder<CommandSourceStack, ?> builder, CommandNode node, CommandInvocation bound) {
        // The permission requirement and flag suggestions are applied to this builder before its
        // executor is set.
        applyPermission(builder, bound);
        argumentNodeFactory.applyFlagSuggestions(builder, node, bound);
        builder.executes(context -> {
            // Results and errors are reported inside dispatch, not through Brigadier's return code
            // or exceptions.
            dispatchExecutor.dispatch(context, bound);
            return Command.SINGLE_SUCCESS;
        });
    }

    private ArgumentBuilder<CommandSourceStack, ?> newBuilder(CommandNode node) {
        // There is no default branch; the switch covers exactly LiteralNode and ArgumentNode.
        return switch (node) {
            case CommandNode.LiteralNode literal -> Commands.literal(literal.name());
            case CommandNode.ArgumentNode argument -> argumentNodeFactory.newArgumentBuilder(argument.argument());
        };
    }

    private void applyPermission(ArgumentBuilder<CommandSourceStack, ?> builder, CommandInvocation invocation) {
        // In any mode other than HIDE, no requirement is set and the node stays visible to every
        // sender.
        if (permissionVisibility != PermissionVisibility.HIDE) {
            return;
        }
        builder.requires(source -> {
            // The effective permission is looked up each time Brigadier tests the requirement, so
            // override changes take effect without rebuilding the tree. An empty permission lets
            // every sender through.
            Optional<String> node = routeOverrides.effectivePermission(invocation.path(), invocation.permission());
            return node.isEmpty() || source.getSender().hasPermission(node.get());
        });
    }
}

package com.obneren.commandframework.paper.registration;

import com.obneren.commandframework.CommandFramework;
import com.obneren.commandframework.help.CommandHelp;
import com.obneren.commandframework.paper.brigadier.BrigadierTranslator;
import com.obneren.commandframework.route.CommandRouteOverrides;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.CommandTree;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.List;
import java.util.Objects;

/**
 * Compiles an {@code @Command} tree and registers every translated root
 * command, plus the reserved {@code /confirm} and {@code /help} commands,
 * with Paper's Brigadier {@link Commands} registrar.
 */
public final class CommandRegistrar {

    private final CommandFramework framework;
    private final ClassLoader pluginLoader;
    private final String basePackage;
    private final PluginMeta pluginMeta;
    private final BrigadierTranslator translator;
    private final ConfirmCommandFactory confirmCommandFactory;
    private final CommandRouteOverrides routeOverrides;

    /**
     * Creates the registrar with every collaborator needed to compile the
     * command tree and emit its Brigadier representation.
     *
     * @param framework command framework compiled from command classes
     * @param pluginLoader class loader used to discover command classes
     * @param basePackage base package scanned for {@code @Command} classes
     * @param pluginMeta plugin metadata passed to Paper's registrar
     * @param translator translator that builds literal command nodes
     * @param confirmCommandFactory factory for the reserved {@code /confirm}
     */
    public CommandRegistrar(
            final CommandFramework framework,
            final ClassLoader pluginLoader,
            final String basePackage,
            final PluginMeta pluginMeta,
            final BrigadierTranslator translator,
            final ConfirmCommandFactory confirmCommandFactory
    ) {
        // Delegates with CommandRouteOverrides.none() so both constructors share one null-check
        // path.
        this(framework, pluginLoader, basePackage, pluginMeta, translator, confirmCommandFactory, CommandRouteOverrides.none());
    }

    /**
     * Creates the registrar with route overrides applied to root aliases and
     * the generated help.
     *
     * @param framework command framework compiled from command classes
     * @param pluginLoader class loader used to discover command classes
     * @param basePackage base package scanned for {@code @Command} classes
     * @param pluginMeta plugin metadata passed to Paper's registrar
     * @param translator translator that builds literal command nodes
     * @param confirmCommandFactory factory for the reserved {@code /confirm}
     * @param routeOverrides route overrides
     */
    public CommandRegistrar(
            final CommandFramework framework,
            final ClassLoader pluginLoader,
            final String basePackage,
            final PluginMeta pluginMeta,
            final BrigadierTranslator translator,
            final ConfirmCommandFactory confirmCommandFactory,
            final CommandRouteOverrides routeOverrides
    ) {
        Objects.requireNonNull(framework, "Command framework cannot be null");
        Objects.requireNonNull(pluginLoader, "Plugin class loader cannot be null");
        Objects.requireNonNull(basePackage, "Base package cannot be null");
        Objects.requireNonNull(pluginMeta, "Plugin metadata cannot be null");
        Objects.requireNonNull(translator, "Brigadier translator cannot be null");
        Objects.requireNonNull(confirmCommandFactory, "Confirm command factory cannot be null");
        Objects.requireNonNull(routeOverrides, "Route overrides cannot be null");
        this.framework = framework;
        this.pluginLoader = pluginLoader;
        this.basePackage = basePackage;
        this.pluginMeta = pluginMeta;
        this.translator = translator;
        this.confirmCommandFactory = confirmCommandFactory;
        this.routeOverrides = routeOverrides;
    }

    /**
     * Compiles the command tree and registers every root command and alias,
     * then {@code /confirm} and {@code /help} unless the tree already
     * defines those roots.
     *
     * @param commands Paper's Brigadier command registrar
     */
    public void registerAll(final Commands commands) {
        Objects.requireNonNull(commands, "Commands registrar cannot be null");
        final var tree = framework.compile(pluginLoader, basePackage);
        // Validation runs before the first register call. A reserved label or a forbidden @Confirm
        // type then throws before any command reaches Paper.
        CommandTreeValidator.validate(tree);
        for (final var root : tree.roots()) {
            registerRoot(commands, root);
        }
        // The reserved commands are registered after all tree roots and only after validation has
        // passed.
        registerConfirm(commands, tree);
        registerHelp(commands, tree);
    }

    private void registerRoot(final Commands commands, final CommandNode root) {
        final var node = translator.translate(root);
        final var aliases = aliasesOf(root);
        // Root commands get no description. Their aliases are the route overrides' effective
        // aliases for the literal, not the declared aliases used as they stand.
        commands.register(pluginMeta, node, null, aliases);
    }

    private void registerConfirm(final Commands commands, final CommandTree tree) {
        if (treeDefinesRoot(tree, "confirm")) {
            return;
        }
        final var confirmNode = confirmCommandFactory.build();
        // /confirm is registered with a fixed description and no aliases.
        commands.register(pluginMeta, confirmNode, "Confirm a pending action", List.of());
    }

    private void registerHelp(final Commands commands, final CommandTree tree) {
        if (treeDefinesRoot(tree, "help")) {
            return;
        }
        // Help entries are built from the same compiled tree the roots came from. The route
        // overrides are applied so help shows the labels actually registered.
        final var entries = new CommandHelp().entries(tree);
        final var helpNode = new HelpCommandFactory(entries, routeOverrides).build();
        commands.register(pluginMeta, helpNode, "List available commands", List.of());
    }

    private boolean treeDefinesRoot(final CommandTree tree, final String literal) {
        return tree.roots().stream().anyMatch(root -> isLiteralNamed(root, literal));
    }

    private boolean isLiteralNamed(final CommandNode root, final String literal) {
        // Exact, case-sensitive match, unlike the validator, which lowercases before comparing.
        return root instanceof CommandNode.LiteralNode named && named.name().equals(literal);
    }

    private List<String> aliasesOf(final CommandNode root) {
        if (root instanceof CommandNode.LiteralNode literal) {
            return routeOverrides.effectiveAliases(literal.name(), literal.aliases());
        }
        // Only literal roots carry aliases; any other root kind is registered without them.
        return List.of();
    }
}

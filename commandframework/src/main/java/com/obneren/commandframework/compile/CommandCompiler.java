/*
 * Builds a command tree from scanned methods in two phases: each method is inserted into a mutable
 * trie of CompilingNodes keyed by root literal, then every root is frozen into a CommandNode.
 * Insertion resolves the method's slots once, walks or creates its literal path, and appends one
 * child per positional argument. It binds an invocation at each node from the first optional
 * position onward, then hangs a flags node under each of those stops. Methods that share a path
 * reuse the same nodes, and alias collections on a shared node must be equal unless one is empty.
 * Roots keep the order of their first appearance in the input list.
 */
package com.obneren.commandframework.compile;

import com.obneren.commandframework.argument.ArgumentExtractor;
import com.obneren.commandframework.argument.ArgumentKind;
import com.obneren.commandframework.argument.ArgumentMapping;
import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.tree.CommandArgument;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.CommandTree;
import com.obneren.commandframework.tree.MethodHandleInvoker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Compiles scanned command methods into a runtime tree: each method becomes a path of literal nodes
 * followed by its positional argument nodes, with an invocation bound at every usable stop. Shared
 * paths merge; conflicting aliases throw. Commands with flags get an extra flags node below each
 * bound stop. Parameter slots come from {@link ParameterSlots}.
 */
public final class CommandCompiler {

    /** Name of the internal argument node that receives the flag tokens in flags mode. */
    private static final String FLAGS_NODE_NAME = "__flags__";

    /**
     * Shared by every insert; turns each method's parameters into slots using the registry and
     * target resolver.
     */
    private final ParameterSlotResolver slotResolver;

    /** A compiler using {@link TargetResolver#none()}. */
    public CommandCompiler(ArgumentRegistry registry) {
        this(registry, TargetResolver.none());
    }

    /** A compiler whose parameter slots are resolved with {@code targetResolver}. */
    public CommandCompiler(ArgumentRegistry registry, TargetResolver targetResolver) {
        Objects.requireNonNull(registry, "Argument registry cannot be null");
        this.slotResolver = new ParameterSlotResolver(registry, targetResolver);
    }

    /** @throws IllegalStateException if the scanner contract is violated or shared paths conflict. */
    public CommandTree compile(List<ScannedCommand> commands) {
        Objects.requireNonNull(commands, "Scanned commands cannot be null");
        // CompilingNode is build-mode only; the finished graph is frozen into runtime CommandNodes.
        var roots = new LinkedHashMap<String, CompilingNode>();
        for (var command : commands) {
            this.insert(command, roots);
        }

        // Freezing happens only after every insert, so later commands can still extend nodes added
        // by earlier ones.
        return new CommandTree(this.freezeRoots(roots));
    }

    /**
     * Compiles one command into the trie: resolves its parameter slots, builds the shared
     * {@link CommandBinding} and {@link MethodHandleInvoker}, walks/creates the literal path, binds the
     * invocation at every usable positional stop, and finally adds the flags nodes if the command has
     * flags.
     */
    private void insert(ScannedCommand command, Map<String, CompilingNode> roots) {
        // Slots are resolved once per method and shared by every stop's invocation, which slices
        // them by count.
        var slots = new ParameterSlots(this.slotResolver.resolve(command));
        var invoker = MethodHandleInvoker.fromMethod(command.method());
        var binding = new CommandBinding(command, invoker, slots);

        var commandNode = this.literalNode(command, roots);
        var stops = this.bindPositionalStops(commandNode, binding);
        this.bindFlagNodes(binding, stops);
    }

    /** Walks/creates the literal path for {@code command}, merging aliases onto a shared root. */
    private CompilingNode literalNode(ScannedCommand command, Map<String, CompilingNode> roots) {
        var actualPath = command.path().segments();
        // The first segment picks the root; computeIfAbsent creates a literal node only the first
        // time a root name is seen.
        var node = roots.computeIfAbsent(actualPath.getFirst(), CompilingNode::literal);

        var labelAliases = command.label().aliases();
        if (!labelAliases.isEmpty()) {
            var shared = node.aliases();
            // Either side may be empty, but two non-empty alias collections must be equal; for
            // example, [t] on one method and [tp] on another throws.
            if (!shared.isEmpty() && !shared.equals(labelAliases)) {
                throw new IllegalStateException(
                        "Command '" + actualPath.getFirst() + "' has conflicting aliases: " + shared + " vs " + labelAliases
                );
            }
            // Defining an equal collection again is accepted, so several methods under one root
            // may each declare the same aliases.
            node.defineAliases(labelAliases);
        }

        // subList(1, size) is empty for a one-segment path, which leaves the root itself as the
        // leaf.
        for (var segment : actualPath.subList(1, actualPath.size())) {
            node = node.childLiteral(segment);
        }
        // For a one-segment path this applies subcommand aliases to the root node.
        this.defineSubcommandAliases(node, command);
        
        return node;
    }

    /**
     * Merges a subcommand's aliases onto the terminal literal, with the same conflict rules as a shared
     * root.
     */
    private void defineSubcommandAliases(CompilingNode leaf, ScannedCommand command) {
        var labelAliases = command.subcommandAliases();
        if (labelAliases.isEmpty()) {
            return;
        }

        var sharedAliases = leaf.aliases();
        if (!sharedAliases.isEmpty() && !sharedAliases.equals(labelAliases)) {
            throw new IllegalStateException(
                    "Subcommand '" + String.join(" ", command.path().segments()) + "' has conflicting aliases: "
                            + sharedAliases + " vs " + labelAliases
            );
        }
        leaf.defineAliases(labelAliases);
    }

    /**
     * Descends the positional arguments, attaching each one and binding the invocation on every node
     * from the first optional position through the full argument list.
     */
    private List<BoundStop> bindPositionalStops(CompilingNode commandNode, CommandBinding binding) {
        var arguments = binding.slots().arguments();
        var firstOptional = binding.slots().firstOptionalIndex();
        
        var stops = new ArrayList<BoundStop>();

        // With no required arguments, the literal node itself is a usable stop.
        var node = commandNode;
        if (firstOptional == 0) {
            stops.add(this.bindStop(node, binding, 0));
        }

        for (int index = 0; index < arguments.size(); index++) {
            // Each argument becomes a child of the previous node, so a method's arguments form one
            // chain under its literal.
            node = node.childArgument(arguments.get(index));
            // A node is a usable stop once every argument before the first optional one is present.
            int present = index + 1;
            // With three arguments and firstOptional 1, stops are bound after 1, 2 and 3
            // arguments; with firstOptional 0, the literal node is also bound with 0.
            if (present >= firstOptional) {
                stops.add(this.bindStop(node, binding, present));
            }
        }
        return stops;
    }

    /** Binds the non-flags invocation at one stop, sliced by its number of present arguments. */
    private BoundStop bindStop(CompilingNode node, CommandBinding binding, int presentArguments) {
        // The invocation carries only the first presentArguments positional slots.
        node.bind(binding.invocationAt(presentArguments));
        return new BoundStop(node, presentArguments);
    }

    /** Appends a flags node under every bound stop and binds the flags invocation to it. */
    private void bindFlagNodes(CommandBinding binding, List<BoundStop> stops) {
        if (!binding.slots().hasFlags()) {
            return;
        }

        // One flags argument is shared across every bound stop.
        var flagsArgument = this.flagsArgument();
        // Each stop gets its own flags child, so flags can follow any usable count of positionals;
        // for example, stops at 1 and 2 arguments yield two flags leaves.
        for (var stop : stops) {
            var flagsLeaf = stop.node().childArgument(flagsArgument);
            flagsLeaf.bind(binding.flagsInvocation(stop.presentArguments(), flagsArgument));
        }
    }

    /** The internal argument that receives the raw flag tokens. */
    private CommandArgument flagsArgument() {
        // The extractor only casts, so the value is passed on as the String it already is.
        ArgumentExtractor<String> extractor = String.class::cast;
        var mapping = new ArgumentMapping<>(String.class, ArgumentKind.FLAGS, extractor);
        return new CommandArgument(
                FLAGS_NODE_NAME,
                ArgumentKind.FLAGS,
                mapping,
                Optional.empty(),
                Optional.empty(),
                false
        );
    }

    /** Freezes a completed build-mode graph into the public, immutable runtime type. */
    private List<CommandNode> freezeRoots(Map<String, CompilingNode> roots) {
        // Presized to the root count; each root is frozen in insertion order.
        var frozen = new ArrayList<CommandNode>(roots.size());
        for (var root : roots.values()) {
            frozen.add(root.freeze());
        }
        return frozen;
    }
}

package com.obneren.commandframework.paper.brigadier;

import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.MessageRenderer;
import com.obneren.commandframework.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

/**
 * Describes, from the structure of a command tree, what tokens a (partial) command still needs and how
 * to complete it.
 *
 * <p>Given the node an argument chain stopped at, the children tell which tokens can come next, and
 * the invokable nodes at and beneath it tell which complete commands could still be formed from there.
 * This is what turns a flat "incomplete command" into a specific "missing &lt;x&gt;" message.
 */
public final class CommandUsageFormatter {

    private final CommandMessages messages;
    private final MessageRenderer renderer = new MessageRenderer();

    /**
     * Creates a formatter that renders its message through the given messages.
     *
     * @param messages supplies the '{@code incomplete-command}' message
     */
    public CommandUsageFormatter(CommandMessages messages) {
        this.messages = Objects.requireNonNull(messages, "Command messages cannot be null");
    }

    /**
     * Renders the '{@code incomplete-command}' message for the given node of a command at the given path.
     *
     * @param node reached by the tokens typed so far
     * @param path path of the whole command
     * @return the missing-token message, with the available completions as usage
     */
    public Component describe(CommandNode node, String path) {
        // Children's labels joined by " | "; a leaf gives "" when it can run and "..." when it
        // cannot.
        String missing = nextTokens(node);
        // Example: node "give" with an invokable literal "all" and an invokable required argument
        // "player" gives "/give all | /give <player>".
        String usage = usages(node, path).stream().map(line -> "/" + line).collect(Collectors.joining(" | "));
        return renderer.render(messages.incompleteCommand(),
                MessageRenderer.literal("missing", missing),
                MessageRenderer.literal("usage", usage));
    }

    /**
     * The token this node matches: a literal's word, or an argument's name in its delimiters.
     */
    static String label(CommandNode node) {
        // No default branch, so the compiler rejects this switch if another kind of CommandNode is
        // added.
        return switch (node) {
            case CommandNode.LiteralNode literal -> literal.name();
            case CommandNode.ArgumentNode argument -> argumentLabel(argument);
        };
    }

    private static String argumentLabel(CommandNode.ArgumentNode argument) {
        String name = argument.argument().name();
        // Optional arguments render as "[name]", required ones as "<name>".
        return argument.argument().optional() ? "[" + name + "]" : "<" + name + ">";
    }

    private static String nextTokens(CommandNode node) {
        List<CommandNode> children = node.children();

        if (children.isEmpty()) {
            // With no children, an invokable node lacks nothing; a non-invokable leaf cannot be
            // completed, so "..." stands in.
            return node.invocation().isPresent() ? "" : "...";
        }

        return children.stream().map(CommandUsageFormatter::label).collect(Collectors.joining(" | "));
    }

    /**
     * Pre-order walk: a node's own usage comes before its descendants'. Each invokable node adds
     * one line, and the recursion is as deep as the subtree.
     */
    private static List<String> usages(CommandNode node, String path) {
        var lines = new ArrayList<String>();

        if (node.invocation().isPresent()) {
            lines.add(path);
        }

        for (CommandNode child : node.children()) {
            // The child's label, not its raw name, is appended, so arguments show their "<>" or
            // "[]" delimiters.
            lines.addAll(usages(child, path + " " + label(child)));
        }

        return lines;
    }
}

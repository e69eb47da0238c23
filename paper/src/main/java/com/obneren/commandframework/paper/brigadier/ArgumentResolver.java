/*
 * Turns a parsed Brigadier context into the ordered list of handler arguments. For each declared
 * argument, it reads the raw value through the same registry binding used to build the node, maps
 * string aliases to their canonical text, and lets the argument's mapping extract the final value.
 * Any failure becomes an ArgumentResolutionException whose rendered message quotes the argument
 * name and the text the user typed.
 */
package com.obneren.commandframework.paper.brigadier;

import com.obneren.commandframework.paper.argument.ArgumentBinding;
import com.obneren.commandframework.paper.argument.ArgumentResolutionException;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.MessageRenderer;
import com.obneren.commandframework.tree.CommandArgument;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;

/** Resolves Brigadier input into the typed argument values a handler method receives. */
final class ArgumentResolver {

    private final ArgumentTypeRegistry argumentTypeRegistry;
    private final CommandMessages messages;
    private final MessageRenderer renderer = new MessageRenderer();

    ArgumentResolver(ArgumentTypeRegistry argumentTypeRegistry, CommandMessages messages) {
        this.argumentTypeRegistry = Objects.requireNonNull(argumentTypeRegistry, "Argument type registry cannot be null");
        this.messages = Objects.requireNonNull(messages, "Command messages cannot be null");
    }

    /** Resolves every declared argument in order; throws on the first one that cannot be resolved. */
    List<Object> resolve(CommandContext<CommandSourceStack> context, List<CommandArgument> arguments) {
        // Values keep declaration order, so position i holds argument i.
        ArrayList<Object> values = new ArrayList<>(arguments.size());
        for (CommandArgument argument : arguments) {
            values.add(resolveArgument(context, argument));
        }
        return values;
    }

    private Object resolveArgument(CommandContext<CommandSourceStack> context, CommandArgument argument) {
        ArgumentBinding binding = argumentTypeRegistry.require(argument.kind());
        String name = argument.name();
        try {
            Object rawValue = binding.read(context, name);
            return argument.mapping().extract(normalizeAlias(argument, rawValue));
        } catch (ArgumentResolutionException already) {
            throw already;
        } catch (CommandSyntaxException | RuntimeException cause) {
            throw new ArgumentResolutionException(invalidArgumentMessage(context, name), cause);
        }
    }

    private static Object normalizeAlias(CommandArgument argument, Object rawValue) {
        // Only string values can be aliases; other values, and arguments without aliases, pass
        // through untouched.
        if (!(rawValue instanceof String text)) {
            return rawValue;
        }
        Map<String, String> aliases = argument.aliases();
        if (aliases.isEmpty()) {
            return rawValue;
        }
        // The lookup uses the lower-cased input, so only lower-case keys can match, and a miss
        // returns the original text, not the lowered copy. For example, with {"c" → "creative"},
        // input "C" gives "creative" and "X" stays "X".
        return aliases.getOrDefault(text.toLowerCase(Locale.ROOT), text);
    }

    private Component invalidArgumentMessage(CommandContext<CommandSourceStack> context, String name) {
        String typed = typedValue(context, name);
        return renderer.render(messages.invalidArgument(),
                MessageRenderer.literal("argument", name),
                MessageRenderer.literal("value", typed));
    }

    private static String typedValue(CommandContext<CommandSourceStack> context, String name) {
        // Finds the parsed node with this argument's name and slices its range out of the full
        // input; if no node matches, the value placeholder is empty.
        for (ParsedCommandNode<CommandSourceStack> parsed : context.getNodes()) {
            if (parsed.getNode().getName().equals(name)) {
                return parsed.getRange().get(context.getInput());
            }
        }
        return "";
    }
}

/*
 * Turns a flag input string into raw named values and a set of present switches, checked against
 * the command's declared FlagSpecs. parse builds a lookup from every name and alias to its spec,
 * has FlagTokenizer split the input, then walks the tokens left to right. Each step returns the
 * index of the next unread token. A token is key=value, a switch, or a key whose value is the
 * following token. One seen set, keyed by the spec's name, is shared across all steps and rejects
 * a flag given twice however it was addressed; values stay as strings.
 */
package com.obneren.commandframework.flag;

import com.obneren.commandframework.argument.FlagParseException;
import com.obneren.commandframework.argument.ParsedFlags;
import com.obneren.commandframework.tree.FlagSpec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Parses a flag input segment into a {@link ParsedFlags}, interpreting tokens against the
 * {@link FlagSpec}s a command declares.
 *
 * <p>Purely structural: it returns the raw named values and switch presence, performing no conversion. Every
 * declared flag address (name and alias) resolves to its flag's name, so any duplicate (the same flag given twice,
 * even between a name and its alias) is rejected. Stateless.
 */
public final class FlagParser {

    private FlagParser() {
    }

    /**
     * Parses {@code input} against the given flag declarations.
     *
     * @param input the flag input segment
     * @param specs the flags the command declares, keyed here by every name and alias
     * @return the parsed named values and present switches
     */
    public static ParsedFlags parse(String input, List<FlagSpec> specs) {
        Objects.requireNonNull(input, "Flag input cannot be null");
        Objects.requireNonNull(specs, "Flag specs cannot be null");
        Map<String, FlagSpec> specsByKey = indexByKey(specs);
        List<String> tokens = FlagTokenizer.tokenize(input);
        return parseTokens(tokens, specsByKey);
    }

    /**
     * The three collections live only for this call. consumeToken advances index by one or two
     * tokens or throws, so the loop always ends. Example: tokens [--name, Bob, -v], with name
     * valued and v a switch, give values {name=Bob} and switches {v}.
     */
    private static ParsedFlags parseTokens(List<String> tokens, Map<String, FlagSpec> specsByKey) {
        Map<String, String> values = new HashMap<>();
        Set<String> switches = new HashSet<>();
        Set<String> seen = new HashSet<>();
        int index = 0;
        while (index < tokens.size()) {
            index = consumeToken(tokens, index, specsByKey, values, switches, seen);
        }
        return new ParsedFlags(values, switches);
    }

    /**
     * The check for '=' comes before the key lookup, so --name=Bob is split inline instead of
     * being looked up as the unknown flag 'name=Bob'. A valued flag takes the next token whatever
     * it is, so --name -x stores "-x".
     */
    private static int consumeToken(List<String> tokens, int index, Map<String, FlagSpec> specsByKey,
                                    Map<String, String> values, Set<String> switches, Set<String> seen) {
        String token = tokens.get(index);
        int nextIndex = index + 1;
        requireFlagToken(token);
        int assignIndex = token.indexOf('=');
        if (assignIndex >= 0) {
            consumeInline(token, assignIndex, specsByKey, values, seen);
            return nextIndex;
        }
        FlagSpec spec = require(specsByKey, stripDashes(token));
        if (!seen.add(spec.name())) {
            throw new FlagParseException("Duplicate flag '--" + spec.name() + "'.");
        }
        if (spec.switchFlag()) {
            switches.add(spec.name());
            return nextIndex;
        }
        return consumeValue(spec, tokens, nextIndex, values);
    }

    /**
     * A bare word fails here. An empty quoted string also fails, because the tokenizer emits it as
     * an empty token.
     */
    private static void requireFlagToken(String token) {
        if (!token.isEmpty() && token.charAt(0) == '-') {
            return;
        }
        throw new FlagParseException("Unexpected value '" + token + "'; expected a flag.");
    }

    /**
     * index already points past the flag, so running off the end means the flag was the last token
     * and has no value.
     */
    private static int consumeValue(FlagSpec spec, List<String> tokens, int index, Map<String, String> values) {
        if (index >= tokens.size()) {
            throw new FlagParseException("Flag '--" + spec.name() + "' requires a value.");
        }
        values.put(spec.name(), tokens.get(index));
        return index + 1;
    }

    /**
     * Splits at the first '=', so the value may contain further '=' signs or be empty (--name=
     * stores ""). The duplicate check runs before the switch check, so a repeated inline switch
     * reports the duplicate.
     */
    private static void consumeInline(String token, int assignIndex, Map<String, FlagSpec> specsByKey,
                                      Map<String, String> values, Set<String> seen) {
        String key = stripDashes(token.substring(0, assignIndex));
        String inlineValue = token.substring(assignIndex + 1);
        FlagSpec spec = require(specsByKey, key);
        if (!seen.add(spec.name())) {
            throw new FlagParseException("Duplicate flag '--" + spec.name() + "'.");
        }
        if (spec.switchFlag()) {
            throw new FlagParseException("Switch flag '--" + spec.name() + "' takes no value.");
        }
        values.put(spec.name(), inlineValue);
    }

    /**
     * A later spec overwrites an earlier one under the same key, so a name or alias shared by two
     * specs resolves to the last one declared.
     */
    private static Map<String, FlagSpec> indexByKey(List<FlagSpec> specs) {
        Map<String, FlagSpec> specsByKey = new HashMap<>();
        for (FlagSpec spec : specs) {
            specsByKey.put(spec.name(), spec);
            for (String alias : spec.aliases()) {
                specsByKey.put(alias, spec);
            }
        }
        return specsByKey;
    }

    private static FlagSpec require(Map<String, FlagSpec> specsByKey, String key) {
        FlagSpec spec = specsByKey.get(key);
        if (spec == null) {
            throw new FlagParseException("Unknown flag '--" + key + "'.");
        }
        return spec;
    }

    /**
     * Removes at most one leading "--" or "-", so -n and --n look up the same key; "---n" is
     * looked up as "-n".
     */
    private static String stripDashes(String token) {
        if (token.startsWith("--")) {
            return token.substring(2);
        }
        if (token.startsWith("-")) {
            return token.substring(1);
        }
        return token;
    }
}

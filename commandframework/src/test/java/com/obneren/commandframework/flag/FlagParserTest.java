/*
 * Feeds flag blocks straight to FlagParser against two specs: "name" (alias n), which takes a
 * String value, and "verbose" (alias v), a boolean switch. Successful parses are compared with
 * whole ParsedFlags values, and every malformed block must throw FlagParseException.
 */
package com.obneren.commandframework.flag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obneren.commandframework.argument.FlagParseException;
import com.obneren.commandframework.argument.ParsedFlags;
import com.obneren.commandframework.tree.FlagSpec;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FlagParserTest {

    private static final List<FlagSpec> SPECS = List.of(
            new FlagSpec("name", List.of("n"), false, String.class, Optional.empty()),
            new FlagSpec("verbose", List.of("v"), true, boolean.class, Optional.empty()));

    @Test
    void readsQuotedEscapedInlineAndAliasedFlags() {
        // Switches land in the set and valued flags in the map, both under their full names; the
        // input reads -v --name "Bob \"B\" Smith", and the escaped quotes survive as literal
        // quotes.
        assertEquals(new ParsedFlags(Map.of("name", "Bob \"B\" Smith"), Set.of("verbose")),
                FlagParser.parse("-v --name \"Bob \\\"B\\\" Smith\"", SPECS));
        // Only the first = splits the name from the value, so -n=a=b yields the value a=b.
        assertEquals(new ParsedFlags(Map.of("name", "a=b"), Set.of()), FlagParser.parse("-n=a=b", SPECS));
        // A pair of empty quotes is a real empty value, not an absent one.
        assertEquals(new ParsedFlags(Map.of("name", ""), Set.of()), FlagParser.parse("--name \"\"", SPECS));
    }

    @Test
    void rejectsMalformedFlagBlocks() {
        // In turn: a flag with no value, one flag given twice through its name and its alias, a
        // bare word, a value on a switch, an unknown flag, and an unclosed quote.
        List.of("--name", "--name a -n b", "stray", "--verbose=yes", "--other", "--name \"open")
                .forEach(input -> assertThrows(FlagParseException.class, () -> FlagParser.parse(input, SPECS), input));
    }
}

/*
 * Exercises the value rules on their own, with no command tree: how ArgumentBounds and
 * TextConstraint check their ranges when built, the order in which TextConstraint runs its checks,
 * and how FlagValueCoercer turns raw flag text into enum, boolean and numeric values or throws a
 * FlagParseException that carries a message meant for the user.
 */
package com.obneren.commandframework.argument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Optional;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ArgumentRulesTest {

    enum Mode { EASY }

    @Test
    void boundsAndLengthsRejectInvertedRanges() {
        // Equal min and max is accepted, so a range of one value is legal; only a min above the
        // max is expected to throw.
        assertEquals(5, new ArgumentBounds(5, 5).max());
        assertThrows(IllegalArgumentException.class, () -> new ArgumentBounds(6, 5));
        assertThrows(IllegalArgumentException.class, () -> new TextConstraint(Optional.empty(), 4, 3));
        // A negative minimum length is rejected just as an inverted range is.
        assertThrows(IllegalArgumentException.class, () -> new TextConstraint(Optional.empty(), -1, 3));
    }

    @Test
    void textConstraintChecksLengthBeforeTheWholePattern() {
        TextConstraint constraint = new TextConstraint(Optional.of(Pattern.compile("[a-z]+")), 2, 4);
        // "1" fails both the length and the pattern, but the length check comes first, so the
        // message is about length, not format.
        assertEquals(Optional.of("must be at least 2 characters long"), constraint.validate("1"));
        assertEquals(Optional.of("must be at most 4 characters long"), constraint.validate("abcde"));
        // "ab1" has a legal length of 3, so the pattern decides; it is rejected though "ab" would
        // match a search, so the whole value must match [a-z]+.
        assertEquals(Optional.of("does not match the required format"), constraint.validate("ab1"));
        assertEquals(Optional.empty(), constraint.validate("abc"));
    }

    @Test
    void flagValuesCoerceToTheirTypeOrFailWithAUserMessage() {
        // Enum lookup ignores case: "easy" resolves to Mode.EASY, and "FALSE" below reads as
        // false.
        assertEquals(Mode.EASY, FlagValueCoercer.coerce(Mode.class, "easy"));
        assertEquals(false, FlagValueCoercer.coerce(boolean.class, "FALSE"));
        // 1e400 overflows a double to infinity, and the coercer is expected to reject that rather
        // than return Infinity.
        assertEquals("'1e400' is not a valid decimal number.",
                assertThrows(FlagParseException.class, () -> FlagValueCoercer.coerce(double.class, "1e400")).safeMessage());
        // 2147483648 is Integer.MAX_VALUE + 1, so the int parse overflows and must surface as this
        // user message.
        assertEquals("'2147483648' is not a valid integer.",
                assertThrows(FlagParseException.class, () -> FlagValueCoercer.coerce(Integer.class, "2147483648")).safeMessage());
        // A target type with no coercion rule, here Object, also fails with FlagParseException.
        assertThrows(FlagParseException.class, () -> FlagValueCoercer.coerce(Object.class, "x"));
    }
}

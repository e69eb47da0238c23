/*
 * Compiles small annotated command classes through CommandScanner and CommandCompiler, with the
 * primitive mappings registered, and checks two things: the parameter layouts the compiler
 * refuses, and the chain of nodes it builds for trailing optional arguments. Each of the first six
 * fixtures declares one "run" subcommand with a layout the compiler is expected to refuse;
 * Teleport is the valid one, and its tree is walked node by node.
 */
package com.obneren.commandframework.compile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obneren.commandframework.annotation.Argument;
import com.obneren.commandframework.annotation.Command;
import com.obneren.commandframework.annotation.Flag;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.Regex;
import com.obneren.commandframework.annotation.Subcommand;
import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.argument.PrimitiveMappings;
import com.obneren.commandframework.scan.CommandScanner;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.CommandTree;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class CommandCompilerTest {

    @Command("flagfirst")
    public static class FlagFirst {
        /**
         * A flag parameter declared ahead of a positional one.
         */
        @Subcommand("run") public void run(@Flag("f") boolean f, String after) {}
    }

    @Command("afteroptional")
    public static class RequiredAfterOptional {
        /**
         * A required argument after an Optional one, which would leave the parser unable to tell
         * which value it was given.
         */
        @Subcommand("run") public void run(Optional<String> first, String second) {}
    }

    @Command("aftergreedy")
    public static class AfterGreedy {
        /**
         * A parameter after a greedy argument, which would have nothing left to read.
         */
        @Subcommand("run") public void run(@Argument(value = "text", greedy = true) String text, String more) {}
    }

    @Command("dupflag")
    public static class DuplicateFlag {
        /**
         * The first flag's alias "b" collides with the second flag's name, so duplicates are
         * checked across names and aliases together.
         */
        @Subcommand("run") public void run(@Flag(value = "a", aliases = "b") boolean a, @Flag("b") boolean b) {}
    }

    @Command("badrange")
    public static class RangeOnString {
        /**
         * Range on a String and Regex on an int below: each misplaced constraint must fail at
         * compile time, not when the command is dispatched.
         */
        @Subcommand("run") public void run(@Range(min = 1) String text) {}
    }

    @Command("badregex")
    public static class RegexOnInt {
        @Subcommand("run") public void run(@Regex("[0-9]") int number) {}
    }

    @Command("tp")
    public static class Teleport {
        @Subcommand("to") public void to(String target, Optional<Integer> x, Optional<Integer> y) {}
    }

    /**
     * Each call builds a fresh registry and fills it with the primitive mappings before compiling,
     * so every fixture starts from the same set of argument types.
     */
    private static CommandTree compile(Class<?> type) {
        ArgumentRegistry registry = new ArgumentRegistry();
        PrimitiveMappings.registerInto(registry);
        return new CommandCompiler(registry).compile(new CommandScanner().scan(List.of(type)));
    }

    @Test
    void rejectsParameterSequencesTheParserCannotRead() {
        List.of(FlagFirst.class, RequiredAfterOptional.class, AfterGreedy.class, DuplicateFlag.class,
                        RangeOnString.class, RegexOnInt.class)
                .forEach(type -> assertThrows(IllegalStateException.class, () -> compile(type), type.getSimpleName()));
    }

    @Test
    void bindsAnInvocationAtEveryOptionalStop() {
        // The tree runs root tp, literal to, then one argument node per parameter: target, x, y.
        CommandNode to = compile(Teleport.class).roots().getFirst().children().getFirst();
        CommandNode target = to.children().getFirst();
        CommandNode x = target.children().getFirst();
        CommandNode y = x.children().getFirst();
        // "to" alone has no invocation because target is required; every node from target on is a
        // valid stop since x and y are optional, so /tp to A, /tp to A 1 and /tp to A 1 2 all run.
        assertEquals(List.of(false, true, true, true), List.of(to.invocation().isPresent(),
                target.invocation().isPresent(), x.invocation().isPresent(), y.invocation().isPresent()));
        // expectedPositionalArguments counts the parameters read up to that stop: three at y, one
        // at target.
        assertEquals(3, y.invocation().orElseThrow().expectedPositionalArguments());
        assertEquals(1, target.invocation().orElseThrow().expectedPositionalArguments());
    }
}

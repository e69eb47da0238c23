/*
 * Tests the annotation processor end to end: each test writes a command class into a temporary
 * directory, compiles it with the JDK's system compiler in processing-only mode, and collects the
 * error messages. A valid class must give an empty list. Ordering and bound mistakes must give
 * certain messages. Visibility, async-return and duplicate-path mistakes must give exactly a fixed
 * list.
 */
package com.obneren.commandframework.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Compiles small command classes with the processor, as a plugin's build does. */
class CommandValidationProcessorTest {

    /**
     * Prepended to every body, so the test sources can name the framework's annotations and
     * Optional without qualifying them.
     */
    private static final String IMPORTS = "import com.obneren.commandframework.annotation.*;\nimport java.util.Optional;\n";

    /**
     * JUnit creates a fresh directory for each test method and injects it here before the test
     * runs.
     */
    @TempDir
    Path dir;

    private List<String> compile(String body) throws IOException {
        // Every call writes Shop.java, so each body must declare a public class named Shop, or
        // javac rejects the file name.
        Path source = dir.resolve("Shop.java");
        Files.writeString(source, IMPORTS + body);
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null)) {
            // With -proc:only, javac runs the processors without producing class files. Passing
            // the test's own class path lets the sources resolve the annotation types.
            var task = compiler.getTask(null, files, diagnostics,
                    List.of("-proc:only", "-classpath", System.getProperty("java.class.path")),
                    null, files.getJavaFileObjects(source));
            // Setting the processor explicitly replaces javac's usual processor discovery, so only
            // this processor runs.
            task.setProcessors(List.of(new CommandValidationProcessor()));
            // The boolean result of call is ignored; the outcome is read only from the collected
            // diagnostics.
            task.call();
        }
        // Only errors are returned, so warnings never affect the assertions; a null locale gives
        // the message in the default locale.
        return diagnostics.getDiagnostics().stream()
                .filter(diagnostic -> diagnostic.getKind() == Diagnostic.Kind.ERROR)
                .map(diagnostic -> diagnostic.getMessage(null))
                .collect(Collectors.toList());
    }

    @Test
    void acceptsAWellFormedCommand() throws IOException {
        assertEquals(List.of(), compile("""
                @Command(value = "shop", aliases = "s")
                public class Shop {
                    @DefaultCommand public void open() {}
                    @Subcommand("buy") @Cooldown(seconds = 5)
                    public void buy(String item, @Range(min = 1, max = 64) int amount, Optional<String> note,
                                    @Flag("quiet") boolean quiet) {}
                }
                """));
    }

    @Test
    void reportsOrderingAndBoundRules() throws IOException {
        List<String> errors = compile("""
                @Command("shop")
                public class Shop {
                    @Subcommand("buy")
                    public void buy(@Flag("quiet") boolean quiet, String item, @Length(min = 4, max = 2) String tag) {}
                    @Subcommand("sell")
                    public void sell(Optional<String> note, @Range(min = 9, max = 1) int amount) {}
                }
                """);
        // Using contains rather than equality lets other errors appear too; the supplier prints
        // the full list when an assertion fails.
        assertTrue(errors.contains("Flags must be the last parameters in command 'buy', but positional argument 'item' follows a flag."), errors::toString);
        assertTrue(errors.contains("@Length on argument 'tag' in Shop#buy has min greater than max or a negative bound."), errors::toString);
        assertTrue(errors.contains("@Range on argument 'amount' in Shop#sell has min greater than max."), errors::toString);
        assertTrue(errors.contains("Optional arguments must be last in command 'sell', but required argument 'amount' follows an optional one."), errors::toString);
    }

    @Test
    void reportsBadCommandClassesAndMethods() throws IOException {
        List<String> errors = compile("""
                @Command("shop")
                public class Shop {
                    @Subcommand("a") static void hidden() {}
                    @Subcommand("b") @Async public java.util.concurrent.CompletableFuture<Void> later() { return null; }
                    @Subcommand("b") @Cooldown(seconds = 0) public void twice() {}
                }
                """);
        // Exact equality also checks order and count, so @Cooldown(seconds = 0) on twice must not
        // yield an error.
        assertEquals(List.of(
                "Shop#hidden is annotated as a command but is not public; command methods must be public instance methods.",
                "@Async on Shop#later cannot be combined with a CompletionStage return; an @Async body runs off-thread and must return void or CommandResult.",
                "Duplicate @Subcommand path 'b' in 'Shop'."), errors);
    }
}

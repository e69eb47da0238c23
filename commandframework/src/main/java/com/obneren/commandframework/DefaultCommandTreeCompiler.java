/*
 * Runs the default compile pipeline in three steps. Discovery finds classes through the plugin
 * loader under the base package, a scanner turns those classes into scanned commands, and a
 * command compiler built from the registry and the stored target resolver produces the tree. Each
 * compile call creates fresh discovery, scanner and compiler objects, so nothing but the resolver
 * carries over between calls.
 */
package com.obneren.commandframework;

import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.compile.CommandCompiler;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.scan.CommandDiscovery;
import com.obneren.commandframework.scan.CommandScanner;
import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.tree.CommandTree;

import java.util.List;
import java.util.Objects;

/**
 * The default implementation of {@link CommandTreeCompiler}: discovers command classes, scans
 * them and compiles the result into a tree.
 */
public final class DefaultCommandTreeCompiler implements CommandTreeCompiler {

    private final TargetResolver targetResolver;

    /**
     * Constructs a default tree compiler with no target resolution.
     */
    public DefaultCommandTreeCompiler() {
        // Delegates so both constructors share the null check on the resolver.
        this(TargetResolver.none());
    }

    /**
     * Constructs a default tree compiler with a given target resolver.
     *
     * @param targetResolver the resolver handed to the command compiler
     */
    public DefaultCommandTreeCompiler(TargetResolver targetResolver) {
        this.targetResolver = Objects.requireNonNull(targetResolver, "Target resolver cannot be null");
    }

    /**
     * The order is fixed: scanning needs the discovered classes, and compiling needs the scanned
     * list.
     */
    @Override
    public CommandTree compile(ClassLoader pluginLoader, String basePackage, ArgumentRegistry registry) {

        CommandDiscovery discovery = new CommandDiscovery(pluginLoader, basePackage);
        List<Class<?>> classes = discovery.discover();

        CommandScanner scanner = new CommandScanner();
        List<ScannedCommand> scanned = scanner.scan(classes);

        CommandCompiler compiler = new CommandCompiler(registry, targetResolver);
        return compiler.compile(scanned);
    }
}

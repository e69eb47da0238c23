/*
 * Builds a command framework that pairs its own argument registry with a tree compiler and
 * forwards compile requests to that compiler. The nested Builder creates a fresh registry on each
 * build, seeds it with the default mappings, and uses either the supplied compiler or a default
 * one that wraps the configured target resolver. Callers register extra argument types on
 * argumentRegistry() before calling compile, because that same registry instance is passed into
 * every compilation.
 */
package com.obneren.commandframework;

import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.argument.PrimitiveMappings;
import com.obneren.commandframework.execution.TargetResolver;
import com.obneren.commandframework.tree.CommandTree;

import java.util.Objects;

import org.jspecify.annotations.Nullable;

/**
 * Platform-neutral public entry point.
 *
 * <p>A {@code CommandFramework} owns the {@link ArgumentRegistry} that user argument types
 * resolve against, so an instance is <em>not</em> a process-wide singleton: several
 * independent frameworks can coexist.
 *
 * <p>Typical use: build once at startup, register argument types, then compile command trees
 * scanned from the requesting plugin's class loader.
 */
public final class CommandFramework {

    /**
     * Created by the builder and never replaced, so mappings registered after construction are
     * seen by later compile calls.
     */
    private final ArgumentRegistry registry;
    private final CommandTreeCompiler treeCompiler;

    private CommandFramework(ArgumentRegistry registry, CommandTreeCompiler treeCompiler) {
        this.registry = registry;
        this.treeCompiler = treeCompiler;
    }

    /** Returns a framework with default configuration. */
    public static CommandFramework create() {
        return builder().build();
    }

    /**
     * Returns a new {@link Builder} for configuring a new {@code CommandFramework}
     * instance (e.g., registering custom tree compilation logic or target resolvers).
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the registry of user argument types. Registrations made here are visible to every
     * tree built by this framework.
     */
    public ArgumentRegistry argumentRegistry() {
        return registry;
    }

    /**
     * Scans the requesting plugin's command classes under {@code basePackage} and compiles them
     * into a {@link CommandTree}.
     *
     * @param pluginLoader the plugin's class loader
     * @param basePackage the plugin's own package root to scan
     */
    public CommandTree compile(ClassLoader pluginLoader, String basePackage) {
        // Both arguments are checked here, so a null fails with a clear message before it reaches
        // whichever compiler strategy is installed.
        Objects.requireNonNull(pluginLoader, "Plugin class loader cannot be null");
        Objects.requireNonNull(basePackage, "Base package cannot be null");

        // Hands this framework's registry to the compiler on every call, so argument types resolve
        // against this instance and not against another framework's registry.
        return treeCompiler.compile(pluginLoader, basePackage, registry);
    }

    public static final class Builder {
        private @Nullable CommandTreeCompiler treeCompiler;
        /**
         * Defaults to TargetResolver.none(), so the default compiler still gets a non-null
         * resolver when none was set.
         */
        private TargetResolver targetResolver = TargetResolver.none();

        private Builder() {}

        /**
         * Registers a custom strategy for compiling trees.
         *
         * @param treeCompiler the compiler strategy to use
         * @return this builder
         */
        public Builder treeCompiler(CommandTreeCompiler treeCompiler) {
            this.treeCompiler = Objects.requireNonNull(treeCompiler, "Tree compiler cannot be null");
            return this;
        }

        /**
         * Registers a custom resolver for command targets.
         * <p>
         * Note: This resolver is only used if {@link #treeCompiler} is not explicitly set.
         *
         * @param targetResolver the resolver strategy to use
         * @return this builder
         */
        public Builder targetResolver(TargetResolver targetResolver) {
            this.targetResolver = Objects.requireNonNull(targetResolver, "Target resolver cannot be null");
            return this;
        }

        /**
         * Constructs the framework using the configured options.
         *
         * @return a newly initialized {@link CommandFramework}
         */
        public CommandFramework build() {
            // Each build gets a new registry, so frameworks never share mappings. The defaults go
            // in first, so a later register call for the same type (for example String) replaces
            // the default.
            ArgumentRegistry registry = new ArgumentRegistry();
            PrimitiveMappings.registerInto(registry);

            // When a custom compiler was given, the configured target resolver is ignored, because
            // only the default compiler receives it.
            CommandTreeCompiler compiler = treeCompiler != null
                    ? treeCompiler
                    : new DefaultCommandTreeCompiler(targetResolver);

            return new CommandFramework(registry, compiler);
        }
    }
}

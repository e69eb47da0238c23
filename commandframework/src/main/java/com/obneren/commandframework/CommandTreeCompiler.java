package com.obneren.commandframework;

import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.tree.CommandTree;

/**
 * The compilation pipeline for transforming scanned command classes into a platform-neutral
 * {@link CommandTree}.
 *
 * <p>This interface abstracts the detail of class loading, scanning and compiling the command
 * trees, allowing the {@link CommandFramework} to pass parameters through a simple call.
 */
public interface CommandTreeCompiler {

    /**
     * Compiles the commands defined within the given base package into a single {@link CommandTree}.
     *
     * @param pluginLoader the plugin's class loader
     * @param basePackage the plugin's package root to scan
     * @param registry the argument registry containing the necessary argument mappings
     * @return a compiled {@link CommandTree}
     */
    CommandTree compile(ClassLoader pluginLoader, String basePackage, ArgumentRegistry registry);
}

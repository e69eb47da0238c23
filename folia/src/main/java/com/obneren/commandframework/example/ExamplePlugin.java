/*
 * Main class of the example plugin; it only prints lifecycle lines and leaves all command handling
 * to FrameworkPlugin.
 */
package com.obneren.commandframework.example;

import com.obneren.commandframework.paper.FrameworkPlugin;

/** The example plugin's main class. */
public final class ExamplePlugin extends FrameworkPlugin {

    /**
     * Package scanned for command classes; both bootstraps pass it to their super constructors.
     */
    static final String COMMAND_PACKAGE = "com.obneren.commandframework.example.command";

    @Override
    public void onEnable() {
        System.out.println("[server] " + getName() + " enabled");
    }

    /**
     * Prints the disable line; ExampleHost reaches this when its shutdown hook stops the server.
     */
    @Override
    protected void onPluginDisable() {
        System.out.println("[server] " + getName() + " disabled");
    }
}

/*
 * Paper bootstrap for the example: it passes the example's command package to the framework and
 * registers one shared Bank, so BankCommand's injected constructor can be satisfied.
 */
package com.obneren.commandframework.example;

import com.obneren.commandframework.paper.FrameworkBootstrap;
import com.obneren.commandframework.service.DefaultServiceContainer;

/** The example plugin's bootstrapper on Paper. */
public final class ExampleBootstrap extends FrameworkBootstrap {

    public ExampleBootstrap() {
        super(ExamplePlugin.COMMAND_PACKAGE);
    }

    @Override
    protected void registerServices(DefaultServiceContainer services) {
        // Registering an instance hands every command this exact object; ExampleFoliaBootstrap
        // registers a Bank of its own.
        services.register(Bank.class, new Bank());
    }
}

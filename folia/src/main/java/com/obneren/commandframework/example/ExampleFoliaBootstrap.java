package com.obneren.commandframework.example;

import com.obneren.commandframework.folia.FoliaFrameworkBootstrap;
import com.obneren.commandframework.service.DefaultServiceContainer;

/** The example plugin's bootstrapper on Folia: the same commands on the region schedulers. */
public final class ExampleFoliaBootstrap extends FoliaFrameworkBootstrap {

    public ExampleFoliaBootstrap() {
        super(ExamplePlugin.COMMAND_PACKAGE);
    }

    @Override
    protected void registerServices(DefaultServiceContainer services) {
        services.register(Bank.class, new Bank());
    }
}

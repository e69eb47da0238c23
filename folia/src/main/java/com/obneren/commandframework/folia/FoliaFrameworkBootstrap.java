/*
 * Lets subclasses reuse the Paper bootstrap by supplying only a base package. The one change is
 * the configuration built over the service container: its scheduler method returns a
 * FoliaScheduler that reads the plugin from the supplied source.
 */
package com.obneren.commandframework.folia;

import com.obneren.commandframework.execution.CommandScheduler;
import com.obneren.commandframework.paper.BootstrapConfiguration;
import com.obneren.commandframework.paper.FrameworkBootstrap;
import com.obneren.commandframework.paper.ServiceContainerBootstrapConfiguration;
import com.obneren.commandframework.service.DefaultServiceContainer;

import java.util.function.Supplier;

import org.bukkit.plugin.Plugin;

/** Folia-safe starter facade over the Paper bootstrap. */
public abstract class FoliaFrameworkBootstrap extends FrameworkBootstrap {
  protected FoliaFrameworkBootstrap(String basePackage) {
    super(basePackage);
  }

  @Override
  protected BootstrapConfiguration configuration(DefaultServiceContainer services) {
    // This anonymous subclass keeps every other setting of the container-backed configuration and
    // overrides only the scheduler.
    return new ServiceContainerBootstrapConfiguration(services) {
      @Override
      public CommandScheduler scheduler(Supplier<Plugin> pluginSource) {
        return new FoliaScheduler(pluginSource);
      }
    };
  }
}

package com.obneren.commandframework.paper;

import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.instance.ServiceContainerInstanceResolver;
import com.obneren.commandframework.service.ServiceContainer;

import java.util.Objects;

/**
 * A {@link BootstrapConfiguration} that resolves command instances from a {@link ServiceContainer},
 * for plugins that need constructor injection. All other aspects keep their defaults.
 */
public class ServiceContainerBootstrapConfiguration implements BootstrapConfiguration {

	private final ServiceContainer services;

	/**
	 * Creates the configuration backed by {@code services}.
	 *
	 * @param services the shared service container.
	 */
	public ServiceContainerBootstrapConfiguration(final ServiceContainer services) {
		this.services = Objects.requireNonNull(services, "Service container cannot be null");
	}

	@Override
	public CommandInstanceResolver instanceResolver() {
		// Each call returns a new resolver over the same container. PaperBootstrap calls this only
		// once.
		return new ServiceContainerInstanceResolver(this.services);
	}

	@Override
	public ServiceContainer serviceContainer() {
		// The same container serves argument injection and instance resolution, so a service
		// registered once reaches both.
		return this.services;
	}
}

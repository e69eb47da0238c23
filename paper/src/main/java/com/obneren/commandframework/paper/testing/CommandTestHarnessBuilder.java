package com.obneren.commandframework.paper.testing;

import com.obneren.commandframework.execution.ConfirmationGate;
import com.obneren.commandframework.execution.ContextResolverRegistry;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.execution.builtin.NoopConfirmationGate;
import com.obneren.commandframework.execution.builtin.NoopCooldownGate;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.PermissionVisibility;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.instance.ReflectiveCommandInstanceResolver;
import com.obneren.commandframework.service.DefaultServiceContainer;
import com.obneren.commandframework.service.ServiceContainer;

import java.util.Objects;

/**
 * Build um harness com instance resolver, cooldown/confirmation gates, permission visibility, mensagens, context resolvers e service container
 */
public final class CommandTestHarnessBuilder {

  /**
   * These defaults match forCommands(Class...), so build() with no setters gives the same harness.
   */
  private CommandInstanceResolver resolver = new ReflectiveCommandInstanceResolver();
  private CooldownGate cooldownGate = new NoopCooldownGate();
  private ConfirmationGate confirmationGate = new NoopConfirmationGate();
  private PermissionVisibility permissionVisibility = PermissionVisibility.NOTIFY;
  private CommandMessages messages = CommandMessages.defaults();
  private ContextResolverRegistry contextResolvers = ContextResolverRegistry.empty();
  /**
   * Created once per builder; every build() from this builder reuses this container, and the same
   * resolver and gate instances.
   */
  private ServiceContainer serviceContainer = new DefaultServiceContainer();

  /**
   * Configura o resolver
   *
   * @param resolver o resolver
   * @return este builder
   */
  public CommandTestHarnessBuilder resolver(CommandInstanceResolver resolver) {
    // Null is rejected when set, so the failure points at the caller rather than surfacing later
    // inside build().
    this.resolver = Objects.requireNonNull(resolver, "Resolver cannot be null");
    return this;
  }

  /**
   * Configura o cooldown gate
   *
   * @param cooldownGate o cooldown gate
   * @return este builder
   */
  public CommandTestHarnessBuilder cooldownGate(CooldownGate cooldownGate) {
    this.cooldownGate = Objects.requireNonNull(cooldownGate, "Cooldown gate cannot be null");
    return this;
  }

  /**
   * Configura o confirmation gate
   *
   * @param confirmationGate o confirmation gate
   * @return este builder
   */
  public CommandTestHarnessBuilder confirmationGate(ConfirmationGate confirmationGate) {
    this.confirmationGate = Objects.requireNonNull(confirmationGate, "Confirmation gate cannot be null");
    return this;
  }

  /**
   * Configura a visibilidade dos commands
   *
   * @param permissionVisibility a visibilidade
   * @return este builder
   */
  public CommandTestHarnessBuilder permissionVisibility(PermissionVisibility permissionVisibility) {
    this.permissionVisibility = Objects.requireNonNull(permissionVisibility, "Permission visibility cannot be null");
    return this;
  }

  /**
   * Configura os command messages
   *
   * @param messages as mensagens
   * @return este builder
   */
  public CommandTestHarnessBuilder messages(CommandMessages messages) {
    this.messages = Objects.requireNonNull(messages, "Messages cannot be null");
    return this;
  }

  /**
   * Configura os context resolvers usados para resolver parâmetros de contexto
   *
   * @param contextResolvers o context resolvers
   * @return este builder
   */
  public CommandTestHarnessBuilder contextResolvers(ContextResolverRegistry contextResolvers) {
    this.contextResolvers = Objects.requireNonNull(contextResolvers, "Context resolvers cannot be null");
    return this;
  }

  /**
   * Configura o service container
   *
   * @param serviceContainer o service container
   * @return este builder
   */
  public CommandTestHarnessBuilder serviceContainer(ServiceContainer serviceContainer) {
    this.serviceContainer = Objects.requireNonNull(serviceContainer, "Service container cannot be null");
    return this;
  }

  /**
   * Cria o test harness para os commands
   *
   * @param commandClasses as classes
   * @return o harness
   */
  public CommandTestHarness build(Class<?>... commandClasses) {
    // May be called more than once; each call makes a new dispatcher but hands over the same
    // configured instances, so state held by those objects carries across harnesses.
    return CommandTestHarness.forCommands(
        resolver,
        cooldownGate,
        confirmationGate,
        permissionVisibility,
        messages,
        contextResolvers,
        serviceContainer,
        commandClasses);
  }
}

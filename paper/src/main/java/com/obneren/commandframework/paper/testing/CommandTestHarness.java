package com.obneren.commandframework.paper.testing;

import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.argument.PrimitiveMappings;
import com.obneren.commandframework.compile.CommandCompiler;
import com.obneren.commandframework.execution.ArgumentBinder;
import com.obneren.commandframework.execution.CommandBodyInvoker;
import com.obneren.commandframework.execution.ConfirmationGate;
import com.obneren.commandframework.execution.ContextResolverRegistry;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.execution.ExecutionGates;
import com.obneren.commandframework.execution.ExecutionPipeline;
import com.obneren.commandframework.execution.builtin.DefaultExceptionHandler;
import com.obneren.commandframework.execution.builtin.DefaultSanitizer;
import com.obneren.commandframework.execution.builtin.NoopConfirmationGate;
import com.obneren.commandframework.execution.builtin.NoopCooldownGate;
import com.obneren.commandframework.help.CommandHelp;
import com.obneren.commandframework.help.HelpEntry;
import com.obneren.commandframework.paper.adapter.PaperScheduler;
import com.obneren.commandframework.paper.adapter.PaperTargetResolver;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.argument.PaperMappings;
import com.obneren.commandframework.paper.brigadier.BrigadierTranslator;
import com.obneren.commandframework.paper.brigadier.CommandDispatchExecutor;
import com.obneren.commandframework.paper.condition.ResolvingConditionGate;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.CommandResultHandler;
import com.obneren.commandframework.paper.feedback.PaperCommandResultRenderer;
import com.obneren.commandframework.paper.feedback.PermissionVisibility;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.instance.ReflectiveCommandInstanceResolver;
import com.obneren.commandframework.paper.registration.CommandTreeValidator;
import com.obneren.commandframework.paper.registration.ConfirmCommandFactory;
import com.obneren.commandframework.paper.registration.HelpCommandFactory;
import com.obneren.commandframework.paper.suggestion.SuggestionCacheRegistry;
import com.obneren.commandframework.route.CommandRouteOverrides;
import com.obneren.commandframework.scan.CommandScanner;
import com.obneren.commandframework.scan.ScannedCommand;
import com.obneren.commandframework.service.DefaultServiceContainer;
import com.obneren.commandframework.service.ServiceContainer;
import com.obneren.commandframework.tree.CommandNode;
import com.obneren.commandframework.tree.CommandTree;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.bukkit.plugin.Plugin;

/**
 * Ferramenta de utilidade que monta a árvore Brigadier inteira a partir das classes de comando,
 * fornecendo um {@link CommandDispatcher} que qualquer host de testes pode usar para executar inputs
 * raw e obter completions.
 */
public final class CommandTestHarness {

  /**
   * Longest raw input accepted, passed to DefaultSanitizer below; raising or lowering it changes
   * which test inputs the sanitizer handles as over-length.
   */
  private static final int MAX_INPUT_LENGTH = 256;

  private final CommandDispatcher<CommandSourceStack> dispatcher;

  private CommandTestHarness(CommandDispatcher<CommandSourceStack> dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Builder para configurar e criar o harness.
   *
   * @return um novo builder.
   */
  public static CommandTestHarnessBuilder builder() {
    return new CommandTestHarnessBuilder();
  }

  /**
   * Cria o test harness para as classes de comando usando o {@link ReflectiveCommandInstanceResolver}.
   *
   * @param commandClasses as classes de comando
   * @return o harness configurado
   */
  public static CommandTestHarness forCommands(Class<?>... commandClasses) {
    CommandInstanceResolver resolver = new ReflectiveCommandInstanceResolver();
    // Same defaults as the builder's fields: reflective instances and no-op cooldown and
    // confirmation gates.
    return forCommands(resolver, new NoopCooldownGate(), new NoopConfirmationGate(), commandClasses);
  }

  /**
   * Cria o test harness para as classes de comando com resolver e gates customizados
   *
   * @param resolver o resolver de instância de classe
   * @param cooldownGate cooldown gate
   * @param confirmationGate confirmation gate
   * @param commandClasses classes de comando
   * @return harness
   */
  public static CommandTestHarness forCommands(
      CommandInstanceResolver resolver,
      CooldownGate cooldownGate,
      ConfirmationGate confirmationGate,
      Class<?>... commandClasses) {
    return forCommands(
        resolver,
        cooldownGate,
        confirmationGate,
        PermissionVisibility.NOTIFY,
        CommandMessages.defaults(),
        commandClasses);
  }

  /**
   * Cria o test harness com os seguintes parâmetros
   *
   * @param resolver o resolver
   * @param cooldownGate o cooldown
   * @param confirmationGate o confirmation gate
   * @param permissionVisibility a visibilidade
   * @param messages as mensagens
   * @param commandClasses as classes
   * @return o harness
   */
  public static CommandTestHarness forCommands(
      CommandInstanceResolver resolver,
      CooldownGate cooldownGate,
      ConfirmationGate confirmationGate,
      PermissionVisibility permissionVisibility,
      CommandMessages messages,
      Class<?>... commandClasses) {
    return forCommands(
        resolver,
        cooldownGate,
        confirmationGate,
        permissionVisibility,
        messages,
        ContextResolverRegistry.empty(),
        commandClasses);
  }

  /**
   * Cria o test harness para as classes de comando com context resolvers customizados
   *
   * @param contextResolvers o context resolver
   * @param commandClasses as classes
   * @return o harness
   */
  public static CommandTestHarness forCommands(
      ContextResolverRegistry contextResolvers, Class<?>... commandClasses) {
    return forCommands(
        new ReflectiveCommandInstanceResolver(),
        new NoopCooldownGate(),
        new NoopConfirmationGate(),
        PermissionVisibility.NOTIFY,
        CommandMessages.defaults(),
        contextResolvers,
        commandClasses);
  }

  /**
   * Cria o test harness com os seguintes parâmetros
   *
   * @param resolver o resolver
   * @param cooldownGate o cooldown gate
   * @param confirmationGate o confirmation gate
   * @param permissionVisibility a visibilidade
   * @param messages as mensagens
   * @param contextResolvers o context resolver
   * @param commandClasses as classes
   * @return o harness
   */
  public static CommandTestHarness forCommands(
      CommandInstanceResolver resolver,
      CooldownGate cooldownGate,
      ConfirmationGate confirmationGate,
      PermissionVisibility permissionVisibility,
      CommandMessages messages,
      ContextResolverRegistry contextResolvers,
      Class<?>... commandClasses) {
    // A new DefaultServiceContainer per call, so harnesses built this way never share registered
    // services.
    return forCommands(
        resolver,
        cooldownGate,
        confirmationGate,
        permissionVisibility,
        messages,
        contextResolvers,
        new DefaultServiceContainer(),
        commandClasses);
  }

  /**
   * Cria o test harness para as classes de comando com todos os componentes configuráveis
   *
   * @param resolver o resolver
   * @param cooldownGate o cooldown
   * @param confirmationGate a confirmation gate
   * @param permissionVisibility a visibilidade
   * @param messages as mensagens
   * @param contextResolvers os context resolvers
   * @param serviceContainer o service container
   * @param commandClasses as classes de comando
   * @return harness
   */
  public static CommandTestHarness forCommands(
      CommandInstanceResolver resolver,
      CooldownGate cooldownGate,
      ConfirmationGate confirmationGate,
      PermissionVisibility permissionVisibility,
      CommandMessages messages,
      ContextResolverRegistry contextResolvers,
      ServiceContainer serviceContainer,
      Class<?>... commandClasses) {
    // Both mapping sets must be in the registries before the compiler and translator below use
    // them; PaperMappings fills the shared ArgumentRegistry and the Paper-specific type registry.
    ArgumentRegistry registry = new ArgumentRegistry();
    PrimitiveMappings.registerInto(registry);
    ArgumentTypeRegistry argumentTypeRegistry = new ArgumentTypeRegistry();
    PaperMappings.registerInto(registry, argumentTypeRegistry);

    // The plugin comes from failNoPlugin, so any step that asks this scheduler for the plugin
    // throws IllegalStateException instead of needing a running server.
    PaperScheduler scheduler = new PaperScheduler(CommandTestHarness::failNoPlugin);
    DefaultSanitizer sanitizer = new DefaultSanitizer(MAX_INPUT_LENGTH);
    DefaultExceptionHandler exceptionHandler = new DefaultExceptionHandler();
    PaperTargetResolver targetResolver = new PaperTargetResolver();
    ArgumentBinder argumentBinder =
        new ArgumentBinder(scheduler, contextResolvers, serviceContainer, targetResolver);
    CommandBodyInvoker bodyInvoker =
        new CommandBodyInvoker(sanitizer, argumentBinder, exceptionHandler);

    // The one resolver is shared by the condition gate, the dispatch executor and the suggestion
    // cache, so all three see the same command instances.
    ResolvingConditionGate conditionGate = new ResolvingConditionGate(resolver);
    ExecutionGates gates = new ExecutionGates(cooldownGate, confirmationGate, conditionGate);
    // One result handler serves both the renderer and the dispatch executor, keeping feedback
    // built from the same messages.
    CommandResultHandler resultHandler = new CommandResultHandler(messages);
    PaperCommandResultRenderer renderer = new PaperCommandResultRenderer(resultHandler);
    ExecutionPipeline executionPipeline =
        new ExecutionPipeline(gates, bodyInvoker, scheduler, CommandRouteOverrides.none(), renderer);
    CommandDispatchExecutor dispatchExecutor =
        new CommandDispatchExecutor(
            executionPipeline, resolver, argumentTypeRegistry, resultHandler, exceptionHandler, messages);
    SuggestionCacheRegistry suggestionCacheRegistry = new SuggestionCacheRegistry(resolver);
    BrigadierTranslator translator =
        new BrigadierTranslator(
            dispatchExecutor, suggestionCacheRegistry, argumentTypeRegistry, permissionVisibility, messages);

    // Scan, compile and validate finish before any node is translated into the dispatcher.
    CommandScanner scanner = new CommandScanner();
    List<ScannedCommand> scanned = scanner.scan(List.of(commandClasses));
    CommandCompiler compiler = new CommandCompiler(registry, targetResolver);
    CommandTree tree = compiler.compile(scanned);
    CommandTreeValidator.validate(tree);

    // A fresh dispatcher per harness; nothing is registered with a server's command map.
    CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    // Each compiled root becomes its own top-level literal.
    for (CommandNode root : tree.roots()) {
      LiteralCommandNode<CommandSourceStack> node = translator.translate(root);
      dispatcher.getRoot().addChild(node);
    }

    // The confirm command is built with the same confirmationGate the execution gates use, so
    // confirming acts on the state those gates hold.
    ConfirmCommandFactory confirmCommandFactory = new ConfirmCommandFactory(confirmationGate, messages);
    LiteralCommandNode<CommandSourceStack> confirmNode = confirmCommandFactory.build();
    dispatcher.getRoot().addChild(confirmNode);

    // Help entries are derived from the same compiled tree that was translated above.
    List<HelpEntry> helpEntries = new CommandHelp().entries(tree);
    LiteralCommandNode<CommandSourceStack> helpNode =
        new HelpCommandFactory(helpEntries, CommandRouteOverrides.none()).build();
    dispatcher.getRoot().addChild(helpNode);

    return new CommandTestHarness(dispatcher);
  }

  /**
   * Retorna o dispatcher do Brigadier
   *
   * @return o dispatcher
   */
  public CommandDispatcher<CommandSourceStack> dispatcher() {
    return dispatcher;
  }

  /**
   * Executa o input raw fornecido e retorna o resultado do dispatcher
   *
   * @param input input
   * @param source fonte
   * @return resultado da execução do command
   * @throws CommandSyntaxException error de sintaxe
   */
  public int execute(String input, CommandSourceStack source) throws CommandSyntaxException {
    // Brigadier throws CommandSyntaxException when the input does not parse; otherwise this is the
    // command's int result.
    return dispatcher.execute(input, source);
  }

  /**
   * Retorna uma lista de completions para o input fornecido
   *
   * @param input the input
   * @param source the source
   * @return os textos das sugestões
   */
  public List<String> completions(String input, CommandSourceStack source) {
    // Completions are computed against this parse, so a partial input yields suggestions for its
    // last token.
    ParseResults<CommandSourceStack> parse = dispatcher.parse(input, source);
    try {
      // Bounded at 5 seconds so a suggestion provider that never completes fails the test instead
      // of hanging it.
      Suggestions suggestions = dispatcher.getCompletionSuggestions(parse).get(5, TimeUnit.SECONDS);
      return suggestions.getList().stream().map(Suggestion::getText).toList();
    } catch (InterruptedException interrupted) {
      // Restores the interrupt flag before rethrowing so callers can still see the interruption.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while computing completions", interrupted);
    } catch (ExecutionException failure) {
      // Wraps a failure thrown inside a suggestion provider.
      throw new IllegalStateException("Failed to compute completions", failure);
    } catch (TimeoutException timeout) {
      throw new IllegalStateException("Timed out computing completions", timeout);
    }
  }

  /**
   * Declared to return Plugin so it fits the scheduler's supplier; it always throws and never
   * returns.
   */
  private static Plugin failNoPlugin() {
    throw new IllegalStateException(
        "The test harness scheduler has no plugin; commands that offload work cannot be driven here.");
  }
}

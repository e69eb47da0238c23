/*
 * Stand-in for the game server that hosts this plugin (part of the Paper/Bukkit stand-in): it keeps
 * players, worlds, plugins, the command tree and the task queues, so the project's code runs for
 * real without a server. Not part of the product.
 */
package stub.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.bootstrap.PluginBootstrap;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.jspecify.annotations.Nullable;

/**
 * A single-region server: the thread that starts it is the main thread, whose task queue runs when
 * {@link #runTasks()} is called; async tasks run on a small pool.
 */
public final class StubServer implements Server {

    private static final Duration SETTLE_TIMEOUT = Duration.ofSeconds(5);

    private final Thread mainThread = Thread.currentThread();
    private final Map<UUID, StubPlayer> online = new ConcurrentHashMap<>();
    private final Map<UUID, StubPlayer> known = new ConcurrentHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Method, Listener>> listeners = new CopyOnWriteArrayList<>();
    private final Map<LifecycleEventType<?>, List<LifecycleEventHandler<?>>> lifecycleHandlers = new LinkedHashMap<>();
    private final LinkedBlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<>();
    private final AtomicInteger asyncInFlight = new AtomicInteger();
    private final ExecutorService asyncPool = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "stub-async");
        thread.setDaemon(true);
        return thread;
    });
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final StubConsole console = new StubConsole();

    private StubServer() {
        World world = () -> "world";
        worlds.put(world.getName(), world);
    }

    /** Starts a server on the calling thread and installs it as {@link Bukkit#getServer()}. */
    public static StubServer start() {
        StubServer server = new StubServer();
        Bukkit.setServer(server);
        return server;
    }

    public StubConsole console() {
        return console;
    }

    public StubPlayer join(String name, String... permissions) {
        StubPlayer player = new StubPlayer(this, name, Set.of(permissions));
        StubPlayer previous = known.putIfAbsent(player.getUniqueId(), player);
        StubPlayer joined = previous == null ? player : previous;
        joined.setOnline(true);
        online.put(joined.getUniqueId(), joined);
        return joined;
    }

    public void quit(StubPlayer player) {
        player.setOnline(false);
        online.remove(player.getUniqueId());
    }

    /**
     * Loads a plugin as the server does at startup: runs its bootstrapper, has it create the main
     * class, fires the COMMANDS lifecycle event, then enables the plugin.
     */
    public JavaPlugin load(PluginBootstrap bootstrap, String name, String mainClass) {
        PluginMeta meta = new PluginMeta() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getMainClass() {
                return mainClass;
            }
        };
        BootstrapContext context = new StubBootstrapContext(meta);
        bootstrap.bootstrap(context);
        JavaPlugin plugin = bootstrap.createPlugin(context);
        plugin.init(meta);
        plugins.put(name, plugin);
        fire(LifecycleEvents.COMMANDS, (ReloadableRegistrarEvent<Commands>) this::registrar);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plugin, as a server shutting down does. */
    public void shutdown() {
        for (JavaPlugin plugin : plugins.values()) {
            plugin.onDisable();
        }
        plugins.clear();
        asyncPool.shutdownNow();
    }

    /** Runs a command line typed by {@code sender}; a line that does not parse is answered in red. */
    public void dispatch(CommandSender sender, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, () -> sender);
        } catch (CommandSyntaxException failure) {
            sender.sendMessage(Component.text(failure.getMessage(), NamedTextColor.RED));
        }
        // A real server runs queued tasks on later ticks, but here every task the command queued,
        // and any those tasks queue in turn, runs before dispatch returns, up to the settle
        // timeout.
        runTasks();
    }

    /** The completions the client would show for {@code line} typed so far. */
    public List<String> complete(CommandSender sender, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, () -> sender);
        return dispatcher.getCompletionSuggestions(parse).join().getList().stream().map(Suggestion::getText).toList();
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    /** Runs queued main-thread tasks until none are left and no async task is still running. */
    public void runTasks() {
        // Nothing runs on its own here, unlike a ticking server. The loop stops once the queue
        // stays empty for a 10 ms poll with no async task in flight, or after five seconds even if
        // work remains.
        long deadline = System.nanoTime() + SETTLE_TIMEOUT.toNanos();
        while (System.nanoTime() < deadline) {
            Runnable task;
            try {
                task = mainQueue.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
            if (task != null) {
                task.run();
            } else if (asyncInFlight.get() == 0) {
                return;
            }
        }
    }

    void queueMain(Runnable task) {
        mainQueue.add(task);
    }

    private Commands registrar() {
        return (meta, node, description, aliases) -> {
            Set<String> labels = new LinkedHashSet<>();
            dispatcher.getRoot().addChild(node);
            labels.add(node.getName());
            for (String alias : aliases) {
                LiteralCommandNode<CommandSourceStack> copy =
                        new LiteralCommandNode<>(alias, node.getCommand(), node.getRequirement());
                for (CommandNode<CommandSourceStack> child : node.getChildren()) {
                    copy.addChild(child);
                }
                dispatcher.getRoot().addChild(copy);
                labels.add(alias);
            }
            return labels;
        };
    }

    @SuppressWarnings("unchecked")
    private <E> void fire(LifecycleEventType<E> type, E event) {
        for (LifecycleEventHandler<?> handler : lifecycleHandlers.getOrDefault(type, List.of())) {
            ((LifecycleEventHandler<E>) handler).run(event);
        }
    }

    @Override
    public @Nullable Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StubPlayer player = known.get(id);
        if (player != null) {
            return player;
        }
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public @Nullable String getName() {
                return null;
            }

            @Override
            public boolean hasPlayedBefore() {
                return false;
            }
        };
    }

    @Override
    public @Nullable OfflinePlayer getOfflinePlayerIfCached(String name) {
        return known.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public @Nullable World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Collection<? extends World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    @Override
    public PluginManager getPluginManager() {
        return new PluginManager() {
            @Override
            public @Nullable Plugin getPlugin(String name) {
                return plugins.get(name);
            }

            @Override
            public void callEvent(Event event) {
                for (Map.Entry<Method, Listener> handler : listeners) {
                    if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                        invoke(handler.getKey(), handler.getValue(), event);
                    }
                }
            }

            @Override
            public void registerEvents(Listener listener, Plugin plugin) {
                // Only public methods are found here, so a non-public handler is never registered,
                // whereas Bukkit also picks up declared non-public ones.
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                            && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        method.setAccessible(true);
                        listeners.add(Map.entry(method, listener));
                    }
                }
            }
        };
    }

    private static void invoke(Method method, Listener listener, Event event) {
        try {
            method.invoke(listener, event);
        } catch (IllegalAccessException | InvocationTargetException failure) {
            // A listener that throws makes callEvent throw, whereas Bukkit logs the failure and
            // goes on to the next handler.
            throw new IllegalStateException("Listener " + method + " failed", failure);
        }
    }

    @Override
    public BukkitScheduler getScheduler() {
        return (plugin, task) -> queueMain(task);
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        return (plugin, task) -> {
            ScheduledTask scheduled = new ScheduledTask() { };
            asyncInFlight.incrementAndGet();
            asyncPool.execute(() -> {
                try {
                    task.accept(scheduled);
                } finally {
                    asyncInFlight.decrementAndGet();
                }
            });
            return scheduled;
        };
    }

    /** One region only, so the global region is the main thread. */
    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return (plugin, task) -> {
            ScheduledTask scheduled = new ScheduledTask() { };
            queueMain(() -> task.accept(scheduled));
            return scheduled;
        };
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /** What a bootstrapper of this server is given. */
    private final class StubBootstrapContext implements BootstrapContext {

        private final PluginMeta meta;

        StubBootstrapContext(PluginMeta meta) {
            this.meta = meta;
        }

        @Override
        public PluginMeta getPluginMeta() {
            return meta;
        }

        @Override
        public PluginMeta getConfiguration() {
            return meta;
        }

        @Override
        public LifecycleEventManager<BootstrapContext> getLifecycleManager() {
            return new LifecycleEventManager<>() {
                @Override
                public <E> void registerEventHandler(LifecycleEventType<E> eventType, LifecycleEventHandler<? super E> handler) {
                    lifecycleHandlers.computeIfAbsent(eventType, type -> new ArrayList<>()).add(handler);
                }
            };
        }
    }
}

/*
 * Stand-in for the game server that hosts this plugin (part of the Paper/Bukkit stand-in): it keeps
 * players, worlds, plugins, the command tree and the task queues, so the project's code runs for
 * real without a server. Not part of the product.
 */
package stub.server;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** A player that has joined the stand-in server, with the permissions it was given. */
public final class StubPlayer extends StubSender implements Player {

    private final StubServer server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile boolean online = true;

    StubPlayer(StubServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions.addAll(permissions);
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    public void revoke(String permission) {
        permissions.remove(permission);
    }

    public boolean isOnline() {
        return online;
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPlayedBefore() {
        return true;
    }

    @Override
    public Locale locale() {
        return Locale.ENGLISH;
    }

    /** Tasks for this player run on the main thread while it is online; otherwise {@code retired} runs. */
    @Override
    public EntityScheduler getScheduler() {
        return (plugin, task, retired) -> {
            if (!online) {
                if (retired != null) {
                    retired.run();
                }
                return null;
            }
            ScheduledTask scheduled = new ScheduledTask() { };
            server.queueMain(() -> task.accept(scheduled));
            return scheduled;
        };
    }
}

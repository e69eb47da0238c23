/*
 * Stand-in for the game server that hosts this plugin (part of the Paper/Bukkit stand-in): it keeps
 * players, worlds, plugins, the command tree and the task queues, so the project's code runs for
 * real without a server. Not part of the product.
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

/** A sender that keeps every message it is sent, in order. */
public abstract class StubSender implements CommandSender {

    private final List<Component> received = new ArrayList<>();

    @Override
    public synchronized void sendMessage(Component message) {
        received.add(message);
    }

    /** Returns and forgets the messages received so far. */
    public synchronized List<Component> takeMessages() {
        List<Component> taken = List.copyOf(received);
        received.clear();
        return taken;
    }
}

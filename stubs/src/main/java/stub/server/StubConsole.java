/*
 * Stand-in for the game server that hosts this plugin (part of the Paper/Bukkit stand-in): it keeps
 * players, worlds, plugins, the command tree and the task queues, so the project's code runs for
 * real without a server. Not part of the product.
 */
package stub.server;

/** The server console: a sender that is not a player and holds every permission. */
public final class StubConsole extends StubSender {

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}

/*
 * Stand-in for the Paper/Bukkit server API, the game server that hosts this plugin and that no
 * reachable registry serves: only the types and members this project calls. Not part of the product.
 */
package io.papermc.paper.plugin.bootstrap;

import org.bukkit.plugin.java.JavaPlugin;

/** A plugin's early entry point, run before the server starts; it may create the plugin itself. */
public interface PluginBootstrap {

    void bootstrap(BootstrapContext context);

    /** Creates the main class named by the descriptor through its no-argument constructor. */
    default JavaPlugin createPlugin(PluginProviderContext context) {
        String mainClass = context.getConfiguration().getMainClass();
        try {
            Class<?> type = Class.forName(mainClass, true, getClass().getClassLoader());
            return type.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException failure) {
            throw new IllegalStateException("Cannot create plugin main class " + mainClass, failure);
        }
    }
}

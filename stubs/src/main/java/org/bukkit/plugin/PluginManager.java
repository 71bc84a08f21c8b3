// Stand-in for the Bukkit API, written for this project: the loaded plug-ins by name, and the event
// handlers of their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Listener listener, Method method, EventHandler settings) {
    }

    public void addPlugin(String name, JavaPlugin plugin) {
        plugins.put(name, plugin);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void disablePlugins() {
        plugins.values().forEach(JavaPlugin::onDisable);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned here, whereas Bukkit also registers handlers that the
        // listener class declares as private or protected.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, settings));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
    }

    /** Calls the handlers of this event in priority order, passing over ignoreCancelled ones once it is cancelled. */
    public void callEvent(PlayerCommandPreprocessEvent event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)
                    && !(handler.settings().ignoreCancelled() && event.isCancelled())) {
                // A failing handler throws here and stops the handlers after it, whereas Bukkit
                // logs the error and goes on with the rest.
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("Could not pass event to " + handler.listener(), e);
                }
            }
        }
    }
}

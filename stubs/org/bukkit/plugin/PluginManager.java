/*
 * Stand-in for Paper's PluginManager, not the real API: keeps plug-ins by name, enables and
 * disables them, and hands each event to the listener methods registered for its class.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin java && !java.isEnabled()) {
            java.setEnabled(true);
        }
    }

    /** Disables an enabled plug-in and drops its listeners. */
    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin java && java.isEnabled()) {
            java.setEnabled(false);
            listeners.values().removeIf(owner -> owner == plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Calls every {@link EventHandler} method whose one parameter is the event's class. */
    public void callEvent(Event event) {
        for (Listener listener : listeners.keySet().toArray(new Listener[0])) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == event.getClass()) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex);
                    }
                }
            }
        }
    }
}

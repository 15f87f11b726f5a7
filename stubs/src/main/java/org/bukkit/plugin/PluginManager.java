// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The loaded plugins by name, and the event handlers: callEvent hands an event to every handler
 * whose parameter type is assignable from the event's class, LOWEST to MONITOR, in registration
 * order within a priority.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();

    private static final class Registered {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventPriority priority;

        Registered(Plugin plugin, Listener listener, Method method, EventPriority priority) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.priority = priority;
        }
    }

    /** Stand-in only: the server adds each plugin it loads. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null && p.isEnabled();
    }

    /** Runs the plugin's onDisable and drops its event handlers; its commands stop with it. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            System.out.println("[" + plugin.getName() + "] Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.onDisable();
            ((JavaPlugin) plugin).setEnabled(false);
            handlers.removeIf(r -> r.plugin == plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        List<Method> found = new ArrayList<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                EventHandler h = m.getAnnotation(EventHandler.class);
                if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])
                        && !m.isBridge() && !m.isSynthetic()) {
                    found.add(m);
                }
            }
        }
        // Declared-method order is not fixed by the JVM; sort by name for a stable order.
        found.sort(Comparator.comparing(Method::getName));
        for (Method m : found) {
            m.setAccessible(true);
            handlers.add(new Registered(plugin, listener, m, m.getAnnotation(EventHandler.class).priority()));
        }
    }

    public void callEvent(Event event) {
        List<Registered> matching = new ArrayList<>();
        for (Registered r : handlers) {
            if (r.method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                matching.add(r);
            }
        }
        Collections.sort(matching, Comparator.comparing((Registered r) -> r.priority));
        for (Registered r : matching) {
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                StackTraceElement[] st = cause.getStackTrace();
                System.out.println("! Could not pass " + event.getEventName() + " to " + r.plugin.getName() + ": "
                        + cause + (st.length > 0 ? " at " + st[0] : ""));
                cause.printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

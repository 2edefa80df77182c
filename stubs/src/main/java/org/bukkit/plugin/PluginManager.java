// Stand-in for the Bukkit server API: hands each event to the @EventHandler methods of the
// registered listeners, lowest priority first.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(annotation, listener, method));
        }
        handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
    }

    /** A handler that throws is reported and the others still run, as on a server. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static class Handler {
        final EventHandler annotation;
        final Listener listener;
        final Method method;

        Handler(EventHandler annotation, Listener listener, Method method) {
            this.annotation = annotation;
            this.listener = listener;
            this.method = method;
        }
    }
}

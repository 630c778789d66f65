// Stand-in for the server API's SimplePluginManager and plugin loader: holds the plugins, enables and disables them, and calls
// every @EventHandler (of any visibility) whose parameter accepts an event, in priority order.
package org.bukkit.craftbukkit.v1_5_R2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager, PluginLoader {
	private final CraftServer server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Registration> handlers = new ArrayList<Registration>();
	private final List<Event> called = new ArrayList<Event>();

	private static class Registration {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler annotation;

		Registration(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.annotation = method.getAnnotation(EventHandler.class);
		}
	}

	public SimplePluginManager(CraftServer server) {
		this.server = server;
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName().toLowerCase(), plugin);
	}

	public List<Plugin> getPluginList() {
		return new ArrayList<Plugin>(plugins.values());
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name.toLowerCase());
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Method method : c.getDeclaredMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& Event.class.isAssignableFrom(method.getParameterTypes()[0]) && !method.isBridge()) {
					method.setAccessible(true);
					handlers.add(new Registration(plugin, listener, method));
				}
		handlers.sort(Comparator.comparing(r -> r.annotation.priority()));
	}

	/** Every event called so far, for tests. */
	public List<Event> getCalledEvents() {
		return new ArrayList<Event>(called);
	}

	@Override
	public void callEvent(Event event) {
		called.add(event);
		for (Registration r : new ArrayList<Registration>(handlers)) {
			if (!r.plugin.isEnabled() || !r.method.getParameterTypes()[0].isInstance(event))
				continue;
			if (r.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
				continue;
			try {
				r.method.invoke(r.listener, event);
			} catch (InvocationTargetException e) {
				server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getDescription().getFullName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled())
			return;
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable ex) {
			server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
		}
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled())
			return;
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable ex) {
			server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
		}
		server.getScheduler().cancelTasks(plugin);
		handlers.removeIf(r -> r.plugin == plugin);
	}
}

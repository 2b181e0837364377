// Stand-in for Bukkit's PluginManager: the loaded plug-ins by name, and the listeners for deaths.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<EntityListener> deathListeners = new ArrayList<EntityListener>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Priority, plugin and other event types are ignored; listeners run in registration order,
	 * where Bukkit orders them by priority.
	 */
	public void registerEvent(Event.Type type, EntityListener listener, Event.Priority priority, Plugin plugin) {
		if (type == Event.Type.ENTITY_DEATH)
			deathListeners.add(listener);
	}

	public void callEvent(EntityDeathEvent event) {
		for (EntityListener listener : deathListeners)
			listener.onEntityDeath(event);
	}
}

// Stand-in for Bukkit's Event of the old event API: the types and priorities that the plug-in names.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		ENTITY_DEATH
	}

	public enum Priority {
		Highest
	}
}

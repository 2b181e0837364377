// Stand-in for Bukkit's EntityListener of the old event API.
package org.bukkit.event.entity;

public class EntityListener {
	public void onEntityDeath(EntityDeathEvent event) {
	}
}

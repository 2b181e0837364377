// Stand-in for Bukkit's Entity: the members that the plug-in calls.
package org.bukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
	EntityDamageEvent getLastDamageCause();
}

// Stand-in for a Bukkit entity type.
package org.bukkit.entity;

public interface Wolf extends Entity {
	boolean isTamed();

	Entity getOwner();
}

// Stand-in for Bukkit's EntityDamageEvent: the causes that the plug-in names, attacks and poison.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	public enum DamageCause {
		CONTACT, DROWNING, ENTITY_ATTACK, FALL, FIRE, FIRE_TICK, LAVA, LIGHTNING, POISON, STARVATION, SUFFOCATION, SUICIDE, VOID
	}

	private final DamageCause cause;

	public EntityDamageEvent(DamageCause cause) {
		this.cause = cause;
	}

	public DamageCause getCause() {
		return cause;
	}
}

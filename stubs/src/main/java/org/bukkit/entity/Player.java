// Stand-in for Bukkit's Player: the members that the plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends Entity, CommandSender {
	String getName();

	ItemStack getItemInHand();

	boolean hasPermission(String name);
}

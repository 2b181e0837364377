// Stand-in for Vault's Permission service: what a permissions plug-in provides through Vault.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {
	public abstract String getName();

	public abstract boolean has(Player player, String permission);
}

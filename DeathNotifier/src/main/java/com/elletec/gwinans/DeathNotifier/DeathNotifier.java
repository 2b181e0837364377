package com.elletec.gwinans.DeathNotifier;

import com.ensifera.animosity.craftirc.CraftIRC;

import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathNotifier extends JavaPlugin
{
	private Permission perm;
	protected CraftIRC craftIRC;
	private DeathNotifierEntityListener dnEntityListener = new DeathNotifierEntityListener(
			this);
	private static final Logger log = Logger.getLogger("DeathNotifier");

	/**
	 * Returns the "enable-all-names" setting in config.yml
	 * 
	 * @return boolean: true if enabled, false if disabled
	 */
	public boolean enableAllNames()
	{
		return this.getConfig().getBoolean("enable-all-names");
	}

	/**
	 * Returns the "report-to-irc" setting in config.yml
	 * 
	 * @return boolean: true if enabled, false if disabled
	 */
	public boolean enableIRCReport()
	{
		// Without CraftIRC, IRC reporting is always off, whatever config.yml says.
		if(this.craftIRC == null)
			return false;
		
		return this.getConfig().getBoolean("report-to-irc");
	}

	/**
	 * Provides access to CraftIRC methods
	 * 
	 * @return CraftIRC
	 */
	public CraftIRC getCraftIRC()
	{
		return this.craftIRC;
	}

	/**
	 * Checks to see if Vault permissions are in use. If so, uses them,
	 * otherwise uses bukkit's internal permissions system.
	 * 
	 * @param p
	 *            The player to check for permissions
	 * @param permName
	 *            The specific permission we are checking for
	 * @return Returns true if player is authorized for the requested
	 *         permission, false otherwise
	 */
	public boolean hasPermission(Player p, String permName)
	{
		// Vault is used when a provider was found in setupPermissions; otherwise Bukkit's
		// permissions decide.
		if (this.perm != null)
			return this.perm.has(p, permName);

		return p.hasPermission(permName);
	}

	public void infoLog(String infolog)
	{
		// Log lines are prefixed with the plugin's string form in brackets.
		log.info("[" + this + "] " + infolog);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args)
	{
		if (label.equalsIgnoreCase("dnreload"))
		{
			// Only players need the reload permission; any other sender, such as the console,
			// reloads without a check.
			if (sender instanceof Player)
			{
				if (this.hasPermission((Player) sender, "DeathNotifier.reload"))
				{
					this.reloadConfig();
					sender.sendMessage(ChatColor.GREEN + "[" + this
							+ "] Config Reloaded");
				}
				else
					sender.sendMessage(ChatColor.RED
							+ "You do not have permission to reload the config.");
			}
			else
			{
				this.reloadConfig();
				this.infoLog("Reloaded Config");
			}
			return true;
		}
		return false;
	}

	public void onDisable()
	{
		this.infoLog("Unloaded");
	}

	public void onEnable()
	{
		this.infoLog("Loading...");

		// Bundled default keys are copied into the config and saved, so config.yml on disk always
		// lists every default setting.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();

		PluginManager pm = this.getServer().getPluginManager();

		pm.registerEvent(Event.Type.ENTITY_DEATH, this.dnEntityListener,
				Event.Priority.Highest, this);

		// If Vault registers no Permission provider, perm stays null and hasPermission falls back
		// to Bukkit's own checks.
		if (this.setupPermissions())
		{
			this.infoLog(this.perm.getName() + " detected!");
			this.infoLog("Using " + this.perm.getName() + " for permissions");
		}

		Plugin ircPlugin = pm.getPlugin("CraftIRC");
		if (ircPlugin != null)
		{
			this.craftIRC = (CraftIRC) ircPlugin;
			this.infoLog("CraftIRC Support Enabled");
		}
		// The hint is logged only when CraftIRC is present but reporting is switched off in the
		// config.
		if (this.enableIRCReport() == false && this.craftIRC != null)
			this.infoLog("CraftIRC is detected. If you would like to send death messages to IRC, check the config.yml");

		this.infoLog("Loaded");
	}

	public void sendWarning(Player player, String warning)
	{
		player.sendMessage(ChatColor.RED + "[" + this + "] " + warning);
	}

	/**
	 * Connects to Vault's permission nodes
	 * 
	 * @return true if permissions are detected, else false
	 */
	public boolean setupPermissions()
	{
		RegisteredServiceProvider<Permission> permProvider = this.getServer()
				.getServicesManager().getRegistration(Permission.class);
		if (permProvider != null)
			this.perm = permProvider.getProvider();

		return (this.perm != null);
	}
}

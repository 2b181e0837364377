/*
 * Logs load and unload, saves the default configuration when enabled, and registers the entity
 * listener so it receives entity death events.
 */
package com.elletec.gwinans.DeathNotifier;

import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathNotifier extends JavaPlugin {
	private DeathNotifierEntityListener dnEntityListener = new DeathNotifierEntityListener(this);
	private static final Logger log = Logger.getLogger("DeathNotifier");
	
	public void onDisable() {
		log.info("[" + this + "] Unloaded!");
	}
	public void onEnable() {
		log.info("[" + this + "] Loaded!");
		// Copying defaults before saving writes any missing keys from the bundled config into the
		// saved file, so the message lists read later exist.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvent(Event.Type.ENTITY_DEATH, dnEntityListener, Event.Priority.High, this);
    }
	
}

// Stand-in for Bukkit's JavaPlugin: a plug-in's server, its plugin.yml, and its config.yml in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
	private Server server;
	private Map<String, Object> description;
	private URLClassLoader loader;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in, before onEnable. */
	public final void initialize(Server server, Map<String, Object> description, URLClassLoader loader) {
		this.server = server;
		this.description = description;
		this.loader = loader;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/** Reads config.yml again, over the defaults in the plug-in's own config.yml. */
	public void reloadConfig() {
		// A failed read throws here, where Bukkit logs it and goes on with the defaults.
		try {
			config = new FileConfiguration(loader.findResource("config.yml"), configFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A failed write throws here, where Bukkit logs it and returns.
	 */
	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public File getDataFolder() {
		return new File("plugins", String.valueOf(description.get("name")));
	}

	private File configFile() {
		return new File(getDataFolder(), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public String toString() {
		return description.get("name") + " v" + description.get("version");
	}
}

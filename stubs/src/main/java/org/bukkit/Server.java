// Stand-in for the Bukkit server: the API's Server, and a plain host that loads one plug-in jar as the real one
// does and takes console lines (see README.md). Nothing of the game itself is here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.ensifera.animosity.craftirc.CraftIRC;

import net.milkbowl.vault.permission.Permission;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, ConsolePlayer> players = new HashMap<String, ConsolePlayer>();
	/** The Vault stand-in's table: the nodes granted to each player. */
	private final Map<String, Set<String>> nodes = new HashMap<String, Set<String>>();
	private final PrintStream out;
	private final CommandSender console;
	private JavaPlugin plugin;
	private Map<?, ?> commands;

	public Server(PrintStream out) {
		this.out = out;
		this.console = out::println;
	}

	/** java -jar server.jar <plug-in jar> [Vault] [CraftIRC], then console lines on standard input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
		Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			if (!line.trim().isEmpty())
				try {
					server.console(line.trim());
				} catch (Exception e) {
					server.out.println("Error: " + e);
				}
		server.stop();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Unlike Bukkit, which returns null when no online player matches, this creates and keeps a
	 * player for any name on first ask.
	 */
	public Player getPlayer(String name) {
		return player(name);
	}

	private ConsolePlayer player(String name) {
		return players.computeIfAbsent(name, ConsolePlayer::new);
	}

	/** Loads the named stand-in plug-ins, then the plug-in in jar (a jar or a class folder), and enables it. */
	public void start(File jar, String... dependencies) throws Exception {
		for (String dependency : dependencies)
			if (dependency.equals("Vault"))
				servicesManager.register(Permission.class, new Permission() {
					public String getName() {
						return "NodeTable";
					}

					public boolean has(Player player, String permission) {
						return nodes.containsKey(player.getName()) && nodes.get(player.getName()).contains(permission);
					}
				});
			else if (dependency.equals("CraftIRC"))
				pluginManager.addPlugin(dependency, new CraftIRC());
			else
				throw new IllegalArgumentException("No stand-in plug-in " + dependency);
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, loader);
		commands = (Map<?, ?>) description.get("commands");
		plugin.getDataFolder().mkdirs();
		pluginManager.addPlugin((String) description.get("name"), plugin);
		plugin.onEnable();
	}

	/**
	 * Disables only the loaded plug-in, where Bukkit disables every plug-in, so the CraftIRC one
	 * added here is never disabled.
	 */
	public void stop() {
		plugin.onDisable();
	}

	/** One console line, as README.md lists them. */
	public void console(String line) throws Exception {
		String[] words = line.split("\\s+");
		if (words[0].equals("death"))
			death(words);
		else if (words[0].equals("op"))
			player(words[1]).op = true;
		else if (words[0].equals("perm"))
			nodes.computeIfAbsent(words[1], player -> new HashSet<String>()).add(words[2]);
		else if (words[0].endsWith(":"))
			command(player(words[0].substring(0, words[0].length() - 1)), Arrays.copyOfRange(words, 1, words.length));
		else
			command(console, words);
	}

	/**
	 * The result of onCommand is dropped, where Bukkit sends the command's usage text when it is
	 * false.
	 */
	private void command(CommandSender sender, String[] words) {
		if (commands.containsKey(words[0]))
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		else
			out.println("Unknown command " + words[0]);
	}

	/** Sets the victim's last damage, fires the death to the listeners, and broadcasts the message it ends with. */
	private void death(String[] words) throws Exception {
		ConsolePlayer victim = player(words[1]);
		String what = words[2];
		if (words.length > 3 && !what.equals("Wolf")) {
			ConsolePlayer killer = player(what);
			killer.hand = new ItemStack(Material.valueOf(words[3]));
			victim.lastDamage = new EntityDamageByEntityEvent(killer);
		} else if (what.equals(what.toUpperCase()))
			victim.lastDamage = new EntityDamageEvent(EntityDamageEvent.DamageCause.valueOf(what));
		else {
			final Player owner = words.length > 3 ? player(words[3]) : null;
			Object killer = Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { Class.forName("org.bukkit.entity." + what) },
					(proxy, method, args) -> method.getName().equals("isTamed") ? owner != null : owner);
			victim.lastDamage = new EntityDamageByEntityEvent((Entity) killer);
		}
		PlayerDeathEvent event = new PlayerDeathEvent(victim);
		pluginManager.callEvent(event);
		out.println(event.getDeathMessage());
	}

	private class ConsolePlayer implements Player {
		private final String name;
		private boolean op;
		private ItemStack hand = new ItemStack(Material.AIR);
		private EntityDamageEvent lastDamage;

		ConsolePlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public ItemStack getItemInHand() {
			return hand;
		}

		/** The server's own permissions: an op has every node, others none. */
		public boolean hasPermission(String name) {
			return op;
		}

		public void sendMessage(String message) {
			out.println("[to " + name + "] " + message);
		}

		public EntityDamageEvent getLastDamageCause() {
			return lastDamage;
		}
	}
}

/*
 * Runs the DeathNotifier plug-in from the classes folder inside the Server host and checks what it
 * broadcasts, sends, logs and saves. setUp deletes config.yml and each test writes its own before
 * start, because start builds a fresh server that enables the plug-in right away. Console lines go
 * through run, which clears the shared output buffer so each result holds one line's output. The
 * handler on the DeathNotifier logger gathers messages in order for the whole test, so checks on
 * the first or last entry rely on nothing logging after them. Several tests rebuild the config
 * from the bundled defaults so that each message names the key it came from, and the death tests
 * check which key a given killer or cause selects.
 */
package com.elletec.gwinans.DeathNotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-in from target/classes through the stand-in server, as the README's start does with the jar. */
public class DeathNotifierTest {
	/**
	 * A relative path, so it resolves under the working directory, the same one in which start
	 * looks for the classes folder and JavaPlugin.getDataFolder builds plugins/<name>.
	 */
	private static final File CONFIG = new File("plugins/DeathNotifier/config.yml");
	/**
	 * Gets everything the server prints; run resets it before each line, while the sendWarning
	 * test reads it directly.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final List<String> log = new ArrayList<String>();
	/**
	 * Keeps only getMessage of each record, so level and formatting are never compared; the logger
	 * is shared by the whole JVM, so tearDown removes the handler or earlier tests' handlers would
	 * go on collecting.
	 */
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	/**
	 * Replaced by each start call; the IRC test starts three servers in one test.
	 */
	private Server server;

	@Before
	public void setUp() {
		// Without this, a config saved by an earlier test would be read as the user's own values.
		CONFIG.delete();
		Logger.getLogger("DeathNotifier").addHandler(handler);
	}

	@After
	public void tearDown() {
		Logger.getLogger("DeathNotifier").removeHandler(handler);
	}

	/**
	 * The plug-in is registered under the name from plugin.yml, so this lookup and cast work only
	 * while that file names it DeathNotifier.
	 */
	private DeathNotifier start(String... dependencies) throws Exception {
		server = new Server(new PrintStream(out, true, "UTF-8"));
		server.start(new File("classes"), dependencies);
		return (DeathNotifier) server.getPluginManager().getPlugin("DeathNotifier");
	}

	/**
	 * Gives only this line's output, trimmed, so a line that prints nothing or a blank message
	 * yields an empty string.
	 */
	private String run(String line) throws Exception {
		out.reset();
		server.console(line);
		return out.toString("UTF-8").trim();
	}

	private static void writeConfig(String yaml) throws Exception {
		// Needed because writeConfig runs before start, which is what otherwise creates the data
		// folder.
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> bundled() {
		// The plug-in's default config.yml from the classpath; its key set is what enable must
		// write out in full.
		return new Yaml().load(getClass().getResourceAsStream("/config.yml"));
	}

	/** Each bundled list becomes one message naming its key, and the opponent and weapon where it has them. */
	private void startWithKeyNamingMessages() throws Exception {
		StringBuilder yaml = new StringBuilder();
		// For PVPWeapon this appends PVPWeapon: ['&e%player PVPWeapon %opponent %weapon'], for
		// Zombie just Zombie: ['&e%player Zombie']; non-list values are skipped and so keep their
		// defaults.
		for (Map.Entry<String, Object> entry : bundled().entrySet())
			if (entry.getValue() instanceof List) {
				String key = entry.getKey();
				yaml.append(key).append(": ['&e%player ").append(key).append(key.startsWith("PVP") ? " %opponent" : "")
						.append(key.equals("PVPWeapon") ? " %weapon" : "").append("']\n");
			}
		writeConfig(yaml.toString());
		start();
	}

	/** Each "input=message" pair, split at ";": death Steve input broadcasts §eSteve message. */
	private void assertDeaths(String pairs) throws Exception {
		// For Fireball=Ghast it runs death Steve Fireball and expects §eSteve Ghast; the pair
		// itself is the failure message, so a failure names the case.
		for (String pair : pairs.split(";"))
			assertEquals(pair, "\u00A7eSteve " + pair.split("=")[1], run("death Steve " + pair.split("=")[0]));
	}

	@Test
	public void enableWritesEveryDefaultAndKeepsTheUsersValues() throws Exception {
		// Only Zombie is given, so the saved file must gain every other bundled key while Zombie
		// keeps the user's message.
		writeConfig("Zombie: ['&aMine %player']\n");
		start();
		assertEquals("[DeathNotifier v1.0] Loading...", log.get(0));
		assertEquals("[DeathNotifier v1.0] Loaded", log.get(log.size() - 1));
		Map<String, Object> saved = new Yaml().load(new FileInputStream(CONFIG));
		assertEquals(bundled().keySet(), saved.keySet());
		assertEquals("\u00A7aMine Steve", run("death Steve Zombie"));
	}

	@Test
	public void aMobPicksFromItsOwnKeySubtypesFirst() throws Exception {
		startWithKeyNamingMessages();
		// Fireball must pick Ghast and TNTPrimed picks TNT; CaveSpider, MagmaCube and PigZombie
		// extend Spider, Slime and Zombie here, so getting their own key proves the subtype is
		// tested before its parent.
		assertDeaths("Blaze=Blaze;CaveSpider=CaveSpider;Creeper=Creeper;EnderDragon=EnderDragon;Enderman=Enderman;"
				+ "Ghast=Ghast;Fireball=Ghast;Giant=Giant;MagmaCube=MagmaCube;PigZombie=PigZombie;Silverfish=Silverfish;"
				+ "Skeleton=Skeleton;Slime=Slime;Spider=Spider;TNTPrimed=TNT;Wolf=Wolf;Zombie=Zombie");
	}

	@Test
	public void everyMessageOfAListIsPickedAndOnlyHexColourCodesTurn() throws Exception {
		// &z is not a hex digit and must stay as typed, while upper-case &B must still turn into
		// §B.
		writeConfig("Zombie: ['&aOne &z%player', '&BTwo %player']\n");
		start();
		Set<String> seen = new HashSet<String>();
		// With two messages, a uniform pick misses one of them in all 60 runs with a chance of
		// only 2^-59.
		for (int i = 0; i < 60; i++)
			seen.add(run("death Steve Zombie"));
		assertEquals(new HashSet<String>(Arrays.asList("\u00A7aOne &zSteve", "\u00A7BTwo Steve")), seen);
	}

	@Test
	public void aPlayerKillsWithAWeaponOrHisFists() throws Exception {
		startWithKeyNamingMessages();
		// The expected weapon text is the Material name in title case with spaces, e.g.
		// DIAMOND_SWORD gives Diamond Sword; AIR, the empty hand, must select PVPFist with no
		// weapon.
		assertDeaths("Alex DIAMOND_SWORD=PVPWeapon Alex Diamond Sword;Alex BOW=PVPWeapon Alex Bow;"
				+ "Alex IRON_PICKAXE=PVPWeapon Alex Iron Pickaxe;Alex STONE_AXE=PVPWeapon Alex Stone Axe;"
				+ "Alex GOLD_HOE=PVPWeapon Alex Gold Hoe;Alex WOOD_SPADE=PVPWeapon Alex Wood Spade;Alex AIR=PVPFist Alex");
	}

	@Test
	public void aTamedWolfNamesItsOwner() throws Exception {
		startWithKeyNamingMessages();
		// The fourth word makes a tamed wolf owned by Alex, so the message must come from PVPWolf
		// naming Alex, not from the Wolf key.
		assertDeaths("Wolf Alex=PVPWolf Alex");
	}

	@Test
	public void aDeathWithNoKillerPicksByItsCause() throws Exception {
		startWithKeyNamingMessages();
		// FIRE and FIRE_TICK must share the Fire key, and POISON, with no key of its own, must
		// leave a blank message.
		assertDeaths("CONTACT=Cactus;DROWNING=Drowning;FALL=Fall;FIRE=Fire;FIRE_TICK=Fire;LAVA=Lava;LIGHTNING=Lightning;"
				+ "STARVATION=Starve;SUFFOCATION=Suffocate;SUICIDE=Suicide;VOID=Void");
		assertEquals("", run("death Alex POISON"));
	}

	@Test
	public void reloadIsForTheConsoleAndPlayersWithTheNode() throws Exception {
		writeConfig("Fall: ['&eOld %player']\n");
		start();
		// The console is allowed; its confirmation is checked in the log, not in the output.
		run("dnreload");
		assertEquals("[DeathNotifier v1.0] Reloaded Config", log.get(log.size() - 1));
		writeConfig("Fall: ['&eNew %player']\n");
		// The refused reload must leave the Old message in force, and only the op's reload brings
		// in New.
		assertEquals("[to Alex] \u00A7cYou do not have permission to reload the config.", run("Alex: dnreload"));
		assertEquals("\u00A7eOld Steve", run("death Steve FALL"));
		run("op Alex");
		assertEquals("[to Alex] \u00A7a[DeathNotifier v1.0] Config Reloaded", run("Alex: dnreload"));
		assertEquals("\u00A7eNew Steve", run("death Steve FALL"));
	}

	@Test
	public void vaultDecidesPermissionsWhenItHasAProvider() throws Exception {
		start("Vault");
		assertTrue(log.contains("[DeathNotifier v1.0] NodeTable detected!"));
		assertTrue(log.contains("[DeathNotifier v1.0] Using NodeTable for permissions"));
		run("op Alex");
		// With a Vault provider registered, op alone no longer grants the node; only the perm line
		// does.
		assertTrue(run("Alex: dnreload").contains("You do not have permission"));
		run("perm Alex DeathNotifier.reload");
		assertTrue(run("Alex: dnreload").endsWith("Config Reloaded"));
	}

	@Test
	public void ircReportNeedsCraftIRCAndTheSetting() throws Exception {
		writeConfig("report-to-irc: true\n");
		assertFalse(start().enableIRCReport());
		assertTrue(start("CraftIRC").enableIRCReport());
		// log is never cleared between the three starts, so this check must come before the third
		// start, and the Support Enabled line checked below may come from the second.
		assertFalse(log.toString().contains("check the config.yml"));
		writeConfig("report-to-irc: false\n");
		assertFalse(start("CraftIRC").enableIRCReport());
		assertTrue(log.contains("[DeathNotifier v1.0] CraftIRC Support Enabled"));
		assertTrue(log.toString().contains("If you would like to send death messages to IRC, check the config.yml"));
	}

	@Test
	public void callsFromOtherPluginsAnswerFromConfigPlayerAndServer() throws Exception {
		writeConfig("enable-all-names: true\n");
		DeathNotifier plugin = start();
		assertTrue(plugin.enableAllNames());
		assertNull(plugin.getCraftIRC());
		assertFalse(plugin.hasPermission(server.getPlayer("Alex"), "DeathNotifier.reload"));
		run("op Alex");
		assertTrue(plugin.hasPermission(server.getPlayer("Alex"), "DeathNotifier.reload"));
		plugin.sendWarning(server.getPlayer("Alex"), "Careful");
		// No reset here: the buffer holds just the warning because run("op Alex") cleared it and
		// op prints nothing.
		assertEquals("[to Alex] \u00A7c[DeathNotifier v1.0] Careful", out.toString("UTF-8").trim());
	}

	@Test
	public void disableLogsUnloaded() throws Exception {
		start();
		server.stop();
		assertEquals("[DeathNotifier v1.0] Unloaded", log.get(log.size() - 1));
	}
}

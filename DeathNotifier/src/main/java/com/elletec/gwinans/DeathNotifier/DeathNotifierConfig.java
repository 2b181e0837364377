/*
 * Keeps the plugin's YAML death-message config at plugins/DeathNotifier/config.yml. checkConfig
 * creates the directory and, only when the file is missing, creates it empty and fills it through
 * setDefaults. No Configuration object is kept between calls: load rereads the file each time, and
 * write loads, sets one key and saves. readList picks a random message from a key's list, and
 * colorize turns & color codes into section-sign codes.
 */
package com.elletec.gwinans.DeathNotifier;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.util.config.Configuration;

public class DeathNotifierConfig{

	public static final Logger log = Logger.getLogger("DeathNotifier");
	/**
	 * Relative path, so it resolves against the process's working directory.
	 */
	public String      configDir  = "plugins/DeathNotifier/";
	// -- File for main config -- //
	File               configFile = new File(configDir + "config.yml");

	// Config version written to new config files
	public Double      version    = 0.94;

	/**
	 * Call before readList so that the file and its default keys exist.
	 */
	public void checkConfig(){

		// -- Create the config directory if is doesn't exist -- //
        new File(configDir).mkdir();

		//DeathNotifier/config.yml
		if (!configFile.exists()){

			log.info("[DeathNotifier] Creating new config file!");
			try{
				// The empty file must exist before setDefaults, since each write call loads it
				// before setting a key.
				configFile.createNewFile();
				setDefaults();
			}
			catch (Exception ex){
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Builds a fresh Configuration from disk on every call and returns null if construction or
	 * loading throws.
	 */
	public Configuration load(){

		Configuration config;
		// Have to catch the exception, since we're loading the file.
		try{
			config = new Configuration(configFile);
			config.load();
			return config;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Picks a uniformly random entry from the string list stored under root. A two-entry list
	 * gives index 0 or 1, and Spider's single entry is always returned.
	 */
	public String readList(String root){

		Configuration config = load();
		Random rand = new Random();
		List<String> items = config.getStringList(root, null);
		return items.get(rand.nextInt(items.size()));
	}

	public String colorize(String text){

		return text.replaceAll("(&([a-f0-9A-F]))", "\u00A7$2");
	}

	public void setDefaults(){

		// Death messages declaration
		String player = "&E%player% ";
		String[] PVP = {
				player + "&2was killed by &9%opponent%",
				player + "&2got beat to a pulp by &9%opponent%" };
		String[] PVPWolf = {
				player + "&2got his ankles chewed off by &9%opponent%'s &CWolf!",
				player + "&2got ripped to shreds by &9%opponent%'s &CWolf!" };
		String[] TNT = {
				player + "&2was blown to bits by a pile of &CTNT!",
				player + "&2tried to launch himself into orbit using &CTNT. &EResult: &CFailure!" };
		String[] Ghast = {
				player + "&2got &Cfireball'd &2by a &CGhast!",
				player + "&2got gibbed by a &CGhast!" };
		String[] Zombie = {
				player + "&2lost his mind to a &CZombie!",
				player + "&2became breakfast for a hungry &CZombie!" };
		String[] PigZombie = {
				player + "&2lost their mind to a &CPigZombie&2!",
				player + "&2angered the &CPig Zombies&2!" };
		String[] Skeleton = {
				player + "&2just got snipe'd by a &CSkeleton!",
				player + "&2got shot to death" };
		String[] Spider = {
				player + "&2got munched on by a &CSpider&2!"
				};
		String[] Slime = {
				player + "&2just got &CSlimed!",
				player + "&2discovered that &CSlime &2is not something you wear." };
		String[] Giant = {
				player + "&2got stomped on by an angry &CGiant!",
				player + "&2is now a waffle." };
		String[] Creeper = {
				player + "&2was blown to bits by a &CCreepy Creeping Creeper!",
				player + "&2was hugged by a friendly &CCreeper!" };
		String[] Wolf = {
				player + "&2got slaughtered by a &CWolf",
				player + "&2became lunch for a hungry &CWolf" };
		String[] Unknown = {
				player + "&2was put down by the mysterious &4Herobrine!",
				player + "&2has 'Cause Unknown' on their death certificate!" };
		String[] Fire = {
				player + "&2died in a &Cfire!",
				player + "&2has a new, slightly charred look!" };
		String[] Lava = {
				player + "&2decided to take a bath in &Clava!",
				player + "&2discovered just how hot &Clava &2really is." };
		String[] Fall = {
				player + "&2decided to try sky-diving without a parachute!",
				player + "&2discovered that it isn't the &Cfall &2that kills you, it's the  sudden stop at the bottom!" };
		String[] Cactus = {
				player + "&2decided to hug a &Ccactus!",
				player + "&2was turned into swiss cheese by a &Ccactus!" };
		String[] Suffocate = {
				player + "&2successfully held his breath until he died!",
				player + "&2forgot to take a breath."
				};
		String[] Drowning = {
				player + "&2took a deep breath while under water.",
				player + "&2forgot he wasn't a fish." };
		String[] Lightning = {
				player + "&2got zapped by a bolt of &Elightning!",
				player + "&2now understands what an electrifying experience being outside in a storm can be."
				};
		String[] theVoid = {
				player + "&2fell into the &Cvoid!",
				player + "&2discovered that the &Cvoid &2really is endless." };

		// Each write reloads and resaves the whole file, so this sequence does 22 load and save
		// rounds: the version plus 21 message lists.
		write("DeathNotifier.version", version);
		// Death messages
		write("PVP", PVP);
		write("PVPWolf", PVPWolf);
		write("TNT", TNT);
		write("Ghast", Ghast);
		write("Creeper", Creeper);
		write("Spider", Spider);
		write("Slime", Slime);
		write("Giant", Giant);
		write("Skeleton", Skeleton);
		write("Zombie", Zombie);
		write("PigZombie", PigZombie);
		write("Wolf", Wolf);
		write("Unknown", Unknown);
		write("Fire", Fire);
		write("Lava", Lava);
		write("Fall", Fall);
		write("Cactus", Cactus);
		write("Suffocate", Suffocate);
		write("Drowning", Drowning);
		write("Lightning", Lightning);
		write("Void", theVoid);
	}

	// Config writing helper method

	private void write(String root, Object value){

		// Loading first keeps keys saved by earlier write calls, because save writes the whole
		// in-memory tree back to the file.
		Configuration config = load();
		config.setProperty(root, value);
		config.save();
	}

}

/*
 * Rewrites the death message of each player who dies, choosing a random line from a configured
 * list by what killed them. The listener takes the entity that did the last damage, or else the
 * damage cause, and maps it to a config key. It fills the placeholders with the player, opponent
 * and weapon names and turns '&' colour codes into Minecraft colour codes. The name fields are
 * instance state that is overwritten on every player death.
 */
package com.elletec.gwinans.DeathNotifier;

import java.util.List;
import java.util.Random;

import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class DeathNotifierEntityListener extends EntityListener {
	public DeathNotifier plugin;
	Random generator = new Random();
	public DeathNotifierEntityListener(DeathNotifier plugin){
		this.plugin = plugin;
	}
	/**
	 * These hold values from the last processed death and are not cleared between events, except
	 * deathMsg.
	 */
	private String deathMsg = "", weapon = "", player = "", opponent = "";
	/**
	 * Picks uniformly from the string list stored under the key title. The list must be non-empty,
	 * because nextInt(0) throws IllegalArgumentException.
	 */
	public String chooseMsg(String title){
		List<String> msgs = this.plugin.getConfig().getStringList(title);
		return msgs.get(generator.nextInt(msgs.size()));
	}
	public String colorize(String text){
		// Each '&' followed by one hex digit becomes '§' plus that digit, e.g. "&cSlain" becomes
		// "§cSlain". Other '&' characters are left as they are.
		return text.replaceAll("(&([a-f0-9A-F]))", "§$2");
	}
	/**
	 * Subtypes are tested before their parents (CaveSpider before Spider, MagmaCube before Slime,
	 * PigZombie before Zombie), so the more specific key wins. An entity matching no branch gives
	 * "".
	 */
	public String getDeathMessage(Entity entity){
		String msg = "";
		if(entity instanceof Blaze){
			msg = chooseMsg("Blaze");
		} else if(entity instanceof CaveSpider){
			msg = chooseMsg("CaveSpider");
		} else if(entity instanceof Creeper){
			msg = chooseMsg("Creeper");
		} else if(entity instanceof EnderDragon){
			msg = chooseMsg("EnderDragon");
		} else if(entity instanceof Enderman){
			msg = chooseMsg("Enderman");
		} else if(entity instanceof Ghast || entity instanceof Fireball){
			msg = chooseMsg("Ghast");
		} else if(entity instanceof Giant){
			msg = chooseMsg("Giant");
		} else if(entity instanceof MagmaCube){
			msg = chooseMsg("MagmaCube");
		} else if(entity instanceof PigZombie){
			msg = chooseMsg("PigZombie");
		} else if(entity instanceof Player){
			// Uses the same tool suffixes as getWeapon. For example, "IRON_SWORD" picks PVPWeapon,
			// and "AIR" (empty hand) picks PVPFist.
			String weaponType = ((Player) entity).getItemInHand().getType().toString();
			if(weaponType.endsWith("_AXE") || weaponType.endsWith("BOW") || weaponType.endsWith("_HOE") || weaponType.endsWith("_PICKAXE") || weaponType.endsWith("_SPADE") || weaponType.endsWith("_SWORD")){
				msg = chooseMsg("PVPWeapon");
			} else {
				msg = chooseMsg("PVPFist");
			}
		} else if(entity instanceof Silverfish){
			msg = chooseMsg("Silverfish");
		} else if(entity instanceof Skeleton){
			msg = chooseMsg("Skeleton");
		} else if(entity instanceof Slime){
			msg = chooseMsg("Slime");
		} else if(entity instanceof Spider){
			msg = chooseMsg("Spider");
		} else if(entity instanceof TNTPrimed){
			msg = chooseMsg("TNT");
		} else if(entity instanceof Wolf){
			// Only a tamed wolf uses the PVPWolf key, whose message can name the owner as
			// opponent.
			if(((Wolf) entity).isTamed()){
				msg = chooseMsg("PVPWolf");
			} else {
				msg = chooseMsg("Wolf");
			}
		} else if(entity instanceof Zombie){
			msg = chooseMsg("Zombie");
		}
		return msg;
	}
	public String getWeapon(ItemStack item){
		String weaponName = "";
    	String itemName = item.getType().toString();
    	// Any item not ending in a listed suffix counts as fists. "BOW" has no underscore, so a
    	// plain "BOW" matches.
    	if(!itemName.endsWith("_AXE") && !itemName.endsWith("BOW") && !itemName.endsWith("_HOE") && !itemName.endsWith("_PICKAXE") && !itemName.endsWith("_SPADE") && !itemName.endsWith("_SWORD")){
    		weaponName = "Fists";
    	} else {
    		// For example, "DIAMOND_SWORD" splits to DIAMOND and SWORD and becomes "Diamond
    		// Sword".
    		weaponName = ucFirst(itemName.split("_"));
    	}
    	return weaponName;
	}
	public void onEntityDeath(EntityDeathEvent event) {
		if(event.getEntity() instanceof Player){
			// This can be null; that case and unmatched causes leave deathMsg empty.
			EntityDamageEvent cause = event.getEntity().getLastDamageCause();
			player = ((Player) event.getEntity()).getName();
			deathMsg = "";
			// Killed by another entity
	        if (cause instanceof EntityDamageByEntityEvent) {
	        	Entity killer = ((EntityDamageByEntityEvent)cause).getDamager();
	        	if(killer instanceof  Player){
	        		opponent = ((Player)killer).getName();
	        		weapon = this.getWeapon(((Player)killer).getItemInHand());
	        		// Only player killers fill %weapon; other kills replace %player and at most
	        		// %opponent.
	        		deathMsg = this.getDeathMessage(killer).replace("%player", player).replace("%opponent", opponent).replace("%weapon", weapon);
	        	} else if(killer instanceof Wolf && ((Wolf) killer).isTamed()){
	        		// For a tamed wolf, the opponent is the owner's name.
	        		opponent = ((Player)((Wolf) killer).getOwner()).getName();
	        		deathMsg = this.getDeathMessage(killer).replace("%player", player).replace("%opponent", opponent);
	        	} else {
		        	// For mobs, projectiles and TNT, only %player is replaced.
		        	deathMsg = this.getDeathMessage(killer).replace("%player", player);
	        	}
	        } else if (cause != null) {
		    	// Causes without a case, and deaths with no cause, give an empty message.
		    	switch(cause.getCause()){
			    	case CONTACT:
			    		deathMsg = chooseMsg("Cactus").replace("%player", player);
			    		break;
			    	case DROWNING:
			    		deathMsg = chooseMsg("Drowning").replace("%player", player);
			    		break;
			    	case FALL:
			    		deathMsg = chooseMsg("Fall").replace("%player", player);
			    		break;
			    	case FIRE:
			    	case FIRE_TICK:
			    		deathMsg = chooseMsg("Fire").replace("%player", player);
			    		break;
			    	case LAVA:
			    		deathMsg = chooseMsg("Lava").replace("%player", player);
			    		break;
			    	case LIGHTNING:
			    		deathMsg = chooseMsg("Lightning").replace("%player", player);
			    		break;
			    	case STARVATION:
			    		deathMsg = chooseMsg("Starve").replace("%player", player);
			    		break;
			    	case SUFFOCATION:
			    		deathMsg = chooseMsg("Suffocate").replace("%player", player);
			    		break;
			    	case SUICIDE:
			    		deathMsg = chooseMsg("Suicide").replace("%player", player);
			    		break;
			    	case VOID:
			    		deathMsg = chooseMsg("Void").replace("%player", player);
			    		break;
			    	default:
			    		break;
			    }
	        }
	        ((PlayerDeathEvent)event).setDeathMessage(colorize(deathMsg));
		}
	}
	/**
	 * Capitalises the first letter and lower-cases the rest of each part, then joins them with
	 * single spaces. Each part needs at least one character for substring(0, 1).
	 */
	public String ucFirst(String[] args){
		StringBuilder str = new StringBuilder();
		for (String rawword : args) {
		    String word = rawword.substring(0, 1).toUpperCase() + rawword.toLowerCase().substring(1);
		    if (str.length() > 0) {
		        str.append(" ");
		    }
		    str.append(word);
		}
		return str.toString();
	}
}

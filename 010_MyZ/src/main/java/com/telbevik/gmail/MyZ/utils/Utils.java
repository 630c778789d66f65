package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.citizensnpcs.api.ai.TargetType;
import net.citizensnpcs.api.ai.goals.TargetNearbyEntityGoal;
import net.citizensnpcs.api.ai.goals.WanderGoal;
import net.citizensnpcs.api.npc.NPC;
import net.minecraft.server.v1_5_R2.Connection;
import net.minecraft.server.v1_5_R2.EntityPlayer;
import net.minecraft.server.v1_5_R2.Packet205ClientCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Static helpers for deaths, chat, spawning, NPC clones and zombie behaviour. setup() must run
 * first because every method reads the plugin reference.
 */
public class Utils {

	public static main m; //Plugin reference

	/**
	 * Holds the inventory copies of player clones and player zombies until getInventory() or the
	 * logout timeout takes them.
	 */
	static Map<NPC, ItemStack[]> zombieInventories = new HashMap<NPC, ItemStack[]>(); //Stored NPC inventories

	static List<Integer> playerZombies = new ArrayList<Integer>(); //Ids of player zombies

	static Map<String, Boolean> deathmessages = new HashMap<String, Boolean>(); //Player name to whether that player gets all death messages

	private static int minx; //Min X
	private static int maxx; //Max X
	private static int miny; //Min Y
	private static int maxy; //Max Y
	private static int minz; //Min Z
	private static int maxz; //Max Z

	/**
	 * Establish config values
	 * @param plugin - MyZ plugin
	 */
	public static void setup(main plugin) {

		m = plugin; //Set plugin

		minx = m.getConfig().getInt("Spawn.AREA.MIN_X"); //Set minium x coordinate for player spawn
		maxx = m.getConfig().getInt("Spawn.AREA.MAX_X"); //Set max x coordinate for player spawn
		miny = m.getConfig().getInt("Spawn.AREA.MIN_Y"); //Set minimum y coordinate for player spawn
		maxy = m.getConfig().getInt("Spawn.AREA.MAX_Y"); //Set max y coordinate for player spawn
		minz = m.getConfig().getInt("Spawn.AREA.MIN_Z"); //Set min z coordinate for player spawn
		maxz = m.getConfig().getInt("Spawn.AREA.MAX_Z"); //Set max z coordinate for player spawn

	}

	/**
	 * Handles the effects of death
	 * @param player - The player to handle
	 * @param cause - The DeathCause
	 */
	public static void doDeath(Player player, DeathCause cause) {

		bandage(player); //Bandage player
		cure(player); //Cure player

		if (cause != DeathCause.NPC && m.isZombieDeath()) { //If it should respawn as a zombie

			createZombie(player); //Create a zombie

		}

		if (cause != DeathCause.NPC) {

			announce(MessageType.DEATH, player, cause); //Announce death

		}

		if (m.isDeathban() && cause != DeathCause.NPC) { //If Deathbans are enabled

			// Respawning before the kick below clears the inventory, moves the player to the
			// spawnpoint and removes the death screen while the player is still connected.
			Utils.respawn(player); //Respawn player

		}

		String n = player.getName();
		
		if(m.isSql()) {
			
			// Each record must be compared before the life counters are zeroed below; reordering
			// would always compare against 0.
			if(((int) m.getSqlManager().get("statistics", n, "zombie_kills_life")) > ((int) m.getSqlManager().get("statistics", n, "zombie_kills_record"))) {
				
				m.getSqlManager().set("statistics", n, "zombie_kills_record", m.getSqlManager().get("statistics", n, "zombie_kills_life"));
				
			}
			
			if(((int) m.getSqlManager().get("statistics", n, "giant_kills_life")) > ((int) m.getSqlManager().get("statistics", n, "giant_kills_record"))) {
				
				m.getSqlManager().set("statistics", n, "giant_kills_record", m.getSqlManager().get("statistics", n, "giant_kills_life"));
				
			}
			
			if(((int) m.getSqlManager().get("statistics", n, "pigman_kills_life")) > ((int) m.getSqlManager().get("statistics", n, "pigman_kills_record"))) {
				
				m.getSqlManager().set("statistics", n, "pigman_kills_record", m.getSqlManager().get("statistics", n, "pigman_kills_life"));
				
			}
			
			if(((int) m.getSqlManager().get("statistics", n, "player_kills_life")) > ((int) m.getSqlManager().get("statistics", n, "player_kills_record"))) {
				
				m.getSqlManager().set("statistics", n, "player_kills_record", m.getSqlManager().get("statistics", n, "player_kills_life"));
				
			}
			
			m.getSqlManager().set("statistics", n, "zombie_kills_life", 0);
			m.getSqlManager().set("statistics", n, "giant_kills_life", 0);
			m.getSqlManager().set("statistics", n, "pigman_kills_life", 0);
			m.getSqlManager().set("statistics", n, "player_kills_life", 0);
			m.getSqlManager().set("statistics", n, "player_heals_life", 0);
			
			m.getSqlManager().set("statistics", n, "deaths", ((int) m.getSqlManager().get("statistics", n, "deaths")) + 1);
			
			m.getSqlManager().set("gamestate", n, "npc", "false");
			
		}
		
		// NPC deaths still update statistics above, but they skip the zombie, the announcement,
		// the respawn and the kick or effects.
		if (cause == DeathCause.NPC) {

			return; //Return

		}

		// With SQL on, only USER rank is kicked; other ranks fall through to the blindness and
		// confusion branch.
		if (m.isDeathban() && (!m.isSql() || m.getSqlManager().getRank(player.getName()) == RankType.USER)) { //If Deathbans are enabled and the player is a user, or not using sql

			if (m.isSql()) {
				
				// The kick time is stored in milliseconds.
				m.getSqlManager().set("gamestate", player.getName(), "time_kicked", System.currentTimeMillis()); //Set kick time
				
			}
			
			player.kickPlayer(Utils.compileDeathmessage(true, player, cause)); //Kick

		} else { //If something else

			// Durations are in ticks at 20 per second: 3 * 20 = 60 ticks, and 4 * 20 + 10 = 90
			// ticks.
			player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3 * 20, 3)); //Apply blindness for 3 seconds
			player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 4 * 20 + 10, 2)); //Apply confusion for 4.5 seconds

		}

	}

	/**
	 * Checks if a player has spawned yet
	 * @param p - Player to check
	 * @return TRUE if the player has spawned already
	 */
	public static boolean hasSpawned(Player p) {

		Location l = p.getLocation(); //Get players location

		// Bounds are strict, so a player exactly on a boundary counts as outside. Only a player
		// strictly inside the configured box counts as not yet spawned.
		if (!(l.getX() > minx) || !(l.getX() < maxx) || !(l.getY() > miny) || !(l.getY() < maxy) || !(l.getZ() > minz) || !(l.getZ() < maxz)) { //If outside allowed region

			return true; //Return TRUE

		}

		return false; //Return FALSE

	}

	/**
	 * Broadcasts a message, death message or sends a chat message
	 * @param type - The MessageType
	 * @param player - The player
	 * @param cause - The cause of death
	 */
	public static void announce(MessageType type, Player player, DeathCause cause) {

		Utils.announce(type, player, cause, ""); //Send message

	}

	/**
	 * Broadcasts a message, death message or sends a chat message
	 * @param type - The MessageType
	 * @param message - The custom message
	 */
	public static void announce(MessageType type, String message) {

		Utils.announce(type, null, null, message); //Send message

	}

	/**
	 * Broadcasts a message, death message or sends a chat message
	 * @param type - The MessageType
	 * @param player - The player
	 * @param cause - The cause of death
	 * @param message - The custom message
	 */
	public static void announce(MessageType type, Player player, DeathCause cause, String message) {

		switch (type) {
		
			case CHAT: { //If chat message
				
				if (player == null) {
					
					throw new IllegalArgumentException("Player cannot be null."); //Player not set
					
				}
				
				Utils.chat(m.isLocalChat(), player, message);
				
				break; //Exit
				
			}
			case BROADCAST: { //If broadcast
	
				Bukkit.broadcastMessage(message);
				
				break; //Exit
				
			}
			case DEATH: { //If death message
	
				if (player == null) {
					
					throw new IllegalArgumentException("Player cannot be null."); //Player not set
					
				}
	
				if(cause == null) {
					
					throw new IllegalArgumentException("Cause cannot be null."); //Cause not set
					
				}
				
				Utils.deathMessage(m.isLocalChat(), player, cause); //Gerneate and send death message
				
				break; //Exit
				
			}
			default:
				break;
		
		}

	}

	/**
	 * Generates a death message
	 * @param local - If it should announce to everyone in chat radius or everyone in the world
	 * @param player - The player who died
	 * @param cause - The DeathCause
	 */
	private static void deathMessage(boolean local, Player player, DeathCause cause) {

		String message = Utils.compileDeathmessage(false, player, cause); //Set the message
		
		if (local) { //If local chat
			
			for(Player p : playersWithin(player, m.getChatDistance())) { //For all players within chat radius
				
				// Local death messages skip the dead player, who gets its own message in the kick
				// text instead.
				if (p != player) { //If not the player in question
					
					p.sendMessage(message); //Send message
					
				}
				
			}
			
		} else { // If not local chat
			
			// Global death messages reach only players in the plugin's configured worlds.
			for (String world : m.worlds) {
				
				World inW = Bukkit.getWorld(world);
				
				for(Player p : inW.getPlayers()) { //Send to all players
					
					if (p != player) { //If not the player in question
						
						p.sendMessage(message);
						
					}
					
				}
				
			}
			
		}
		
	}

	/**
	 * Compiles a death message
	 * @param self - If it's a self death message
	 * @param p - The player who died
	 * @param c - The cause of death
	 * @return The compiled death message
	 */
	private static String compileDeathmessage(boolean self, Player p, DeathCause c) {

		String msg = "";
		
		if (c == DeathCause.PLAYER && c.getKiller() != null) { //If is a player death
			
			if (self) { //If is a self message
				
				msg = color("&eYou were &4MURDERED&e by " + c.getKiller().getName() + " &4with " + getItemName(c.getKiller()) + ".");
				
			} else { //If not a self message
				
				msg = color("&e" + p.getName() + " was &4MURDERED&e by " + c.getKiller().getName() + " &4with " + getItemName(c.getKiller()) + ".");
				
			}
			
			return msg;
			
		}
		
		// There is no ARROW case in the switch below, so this message reaches the default branch
		// and is returned from the end of the method. Without a killer, msg stays empty.
		if (c == DeathCause.ARROW && c.getKiller() != null) { //If shot by a player
			
			if (self) { //If is a self message
				
				msg = color("&eYou were &4shot&e by " + c.getKiller().getName() + " &4with a &ebow" + ".");
				
			} else { //If not a self message
				
				msg = color("&e" + p.getName() + " was &4shot&e by " + c.getKiller().getName() + " &4with a &ebow" + ".");
				
			}
			
		}
		
		String you = color(m.getConfig().getString("Messages.INFO.YOU")) + " " + ChatColor.RESET; //Get 'you' prefix
		
		switch (c) {
		
			case CACTUS: { //If cactus
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.CACTUS")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.CACTUS")); //Return message and break
				
			}
			case SUICIDE: { //If suicide
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.SUICIDE")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.SUICIDE")); //Return message and break
				
			}
			case ZOMBIE: //If zombie
			case PIGMAN: {
				
				return randomZombieMessage(self, p); //Return message and break
				
			}
			case GIANT: { //If giant
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.GIANT")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.GIANT")); //Return message and break
				
			}
			case DROWN: { //If drowning
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.DROWN")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.DROWN")); //Return message and break
				
			}
			case FALL: { //If fall
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.FELL")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.FELL")); //Return message and break
				
			}
			case POISON: { //If poison
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.POISON")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.POISON")); //Return message and break
				
			}
			case MAGIC: { // If magic
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.MAGIC")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.MAGIC")); //Return message and break
				
			}
			case FIRE: { //If fire
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.BURNT")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.BURNT")); //Return message and break
				
			}
			case LAVA: { //If lava
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.LAVA")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.LAVA")); //Return message and break
				
			}
			case EXPLOSION: { //If explosion
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.EXPLODE")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.EXPLODE")); //Return message and break
				
			}
			case VOID: { //If void
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.VOID")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.VOID")); //Return message and break
				
			}
			case STARVATION: { //If starve
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.STARVE")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.STARVE")); //Return message and break
				
			}
			case LIGHTNING: { //If is lightning
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.LIGHTNING")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.LIGHTNING")); //Return message and break
				
			}
			case OTHER: { //If no cause
				
				if (self) { //If is a self message
					
					return you + color(m.getConfig().getString("Messages.DEATH.CURRENT.OTHER")); //Return message and break
					
				}
				
				return p.getName() + " " + color(m.getConfig().getString("Messages.DEATH.PAST.OTHER")); //Return message and break
				
			}
			default:
				break;
		
		}

		return msg;

	}
	
	/**
	 * Gets a random number between min and max, both inclusive
	 * @param min - The lowest value
	 * @param max - The highest value
	 * @return The random number
	 */
	public static int random(int min, int max) {
		
	    // Both ends are inclusive: Math.random() is below 1, so the product is below (max - min +
	    // 1) and truncates to 0..max-min. For example, random(0, 5) gives 0 to 5, so "== 1"
	    // elsewhere is a 1 in 6 chance.
	    return min + (int) (Math.random() * ((max - min) + 1));
	    
	}
	
	/**
	 * Generates a randome zombie death message
	 * @param self - If it's a death message for the player themselves
	 * @param p - The player who died
	 * @return The compiled message
	 */
	private static String randomZombieMessage(boolean self, Player p) {
		
		// The 'you' prefix is prepended for both audiences; for other players it is rewritten by
		// the replacements below.
		String msg = color(m.getConfig().getString("Messages.INFO.YOU")) + " "; //Get 'you' prefix
		
		// The list is read twice, once for the index and once for the entry; random(0, size - 1)
		// picks any index from 0 to size - 1.
		msg = msg + color(m.getConfig().getStringList("Messages.DEATH.ZOMBIE").get(random(0, m.getConfig().getStringList("Messages.DEATH.ZOMBIE").size() - 1))); //Choose a random message
		
		if (self) {
			
			return color(msg); //Return
			
		}
		
		// Replacement order matters. "as you" must become "as he" before the general " you " rule,
		// and " yourself " is handled separately. "You " at the start is swapped for the player
		// name.
		msg = msg.replaceAll("were", "was");
		msg = msg.replaceAll(" yourself ", " himself ");
		msg = msg.replaceAll("as you", "as he");
		msg = msg.replaceAll(" you ", " " + p.getName() + " ");
		msg = msg.replaceAll("You ", p.getName() + " ");
		msg = msg.replaceAll(" yours", " his");
		msg = msg.replaceAll("need ", "needs ");
		
		return color(msg);
		
	}
	
	/**
	 * Gets a string representation of a players held item
	 * @param p - The player to check
	 * @return The item
	 */
	private static String getItemName(Player p) {

		String r = "&4a"; //Base return

		if (p.getItemInHand() == null) { //If nothing

			return "&eTHEIR BARE FISTS"; //Return nothing

		}

		// Enum names become readable text, so an underscore-separated name turns into words.
		String s = p.getItemInHand().getType().toString().toLowerCase().replaceAll("_", " "); //Get item name

		// The article follows the first letter of the item name, so "&4a" becomes "&4an" before a
		// vowel, e.g. "&4an iron sword".
		if (s.startsWith("a") || s.startsWith("e") || s.startsWith("i") || s.startsWith("o") || s.startsWith("u")) //If begins with a vowel

			r += "n"; //make an

		if (p.getItemInHand().getType() == Material.AIR) { //If fists

			return "&eTHEIR BARE FISTS"; //Return fists

		}

		if (p.getItemInHand().getType() == Material.PAPER) { //If bandage

			return "a &ebandage"; //Return

		}

		// These id and durability pairs are the items this code names ointment and antibiotics;
		// they are checked before falling back to the generic name.
		if (p.getItemInHand().getTypeId() == 351 && p.getItemInHand().getDurability() == 1) { //If ointment

			return "&ehealing ointment"; //Return

		}

		if (s.equals("shears")) { //If shears

			return "a &epair of shears"; //Return

		}

		if (p.getItemInHand().getTypeId() == 351 && p.getItemInHand().getDurability() == 10) { //If antibiotics

			return "&eantibiotics"; //Return

		}

		if (p.getItemInHand().getType() == Material.COCOA) { //If cocoa

			return "&ecocoa beans"; //Return

		}

		return r + " " + s; //Return result

	}
	
	/**
	 * Converts color codes in a string to real colours
	 * @param s - The string
	 * @return The string with colours enabled
	 */
	public static String color(String s) {
		
		s = s.replaceAll("&0", "\u00A70");
		s = s.replaceAll("&1", "\u00A71");
		s = s.replaceAll("&2", "\u00A72");
		s = s.replaceAll("&3", "\u00A73");
		s = s.replaceAll("&4", "\u00A74");
		s = s.replaceAll("&5", "\u00A75");
		s = s.replaceAll("&6", "\u00A76");
		s = s.replaceAll("&7", "\u00A77");
		s = s.replaceAll("&8", "\u00A78");
		s = s.replaceAll("&9", "\u00A79");
		s = s.replaceAll("&a", "\u00A7a");
		s = s.replaceAll("&b", "\u00A7b");
		s = s.replaceAll("&c", "\u00A7c");
		s = s.replaceAll("&d", "\u00A7d");
		s = s.replaceAll("&e", "\u00A7e");
		s = s.replaceAll("&f", "\u00A7f");
		s = s.replaceAll("&k", "\u00A7k");
		s = s.replaceAll("&l", "\u00A7l");
		s = s.replaceAll("&m", "\u00A7m");
		s = s.replaceAll("&n", "\u00A7n");
		s = s.replaceAll("&o", "\u00A7o");
		s = s.replaceAll("&r", "\u00A7r");
		
		return s;
		
	}

	/**
	 * Respawns the player
	 * @param p - The player
	 * @return The spawn location
	 */
	public static Location respawn(Player p) {

		String s = m.getConfig().getString("Spawn.SPAWNPOINT"); //Get spawnpoint

		int x;
		int y;
		int z;
		int f;

		try {

			// The spawnpoint must be exactly "x, y, z, facing" with a comma and space between
			// parts, e.g. "100, 64, -20, 90". Non-numeric parts are rethrown with a clearer
			// message.
			x = Integer.parseInt(s.split(", ")[0]); //Get X
			y = Integer.parseInt(s.split(", ")[1]); //Get Y
			z = Integer.parseInt(s.split(", ")[2]); //Get Z
			f = Integer.parseInt(s.split(", ")[3]); //Get Facing

		} catch (NumberFormatException ex) { //If invalid

			throw new NumberFormatException("Spawnpoint must only contain whole numbers."); //Throw error

		}

		p.setFoodLevel(20); //Set hunger
		p.setSaturation(20); //Set saturation
		p.setExhaustion(0F); //Set exhaustion
		p.setHealth(20); //Set health
		p.getInventory().clear(); //Clear inventory
		p.getInventory().setArmorContents(null); //Clear armour
		p.setFireTicks(0); //Clear on fire

		for (PotionEffect pe : p.getActivePotionEffects()) { //For all active effects

			p.removePotionEffect(pe.getType()); //Remove

		}

		Location spawn = new Location(p.getWorld(), x, y, z); //Spawn location
		// Facing is stored as a whole number and used as yaw in degrees.
		spawn.setYaw(f); //Set the player facing
		p.teleport(spawn); //Teleport player

		if (m.isDeathban()) { //If Deathbans are enabled

			backToLife(p); //Remove death screen

		}

		return spawn;

	}

	/**
	 * Removes the death screen
	 * @param p - The player
	 */
	private static void backToLife(Player p) {

		try {

			// This builds a client command packet and has the player's own server-side connection
			// handle it, as if the client had sent it. This is how the death screen is dismissed.
			Class<?> packetClass = Packet205ClientCommand.class; //The client command packet class

			Object packetObject = packetClass.getConstructor().newInstance(); //Create the packet
			
			Field packetField = packetClass.getDeclaredField("a"); //Gets the command field
			
			packetField.setAccessible(true); //Sets the field accessible
			
			packetField.set(packetObject, 1); //Sets the value to 1 in the field
			
			Object nmsPlayer = CraftPlayer.class.getMethod("getHandle").invoke(p); //Gets the server side player
			
			Field con = EntityPlayer.class.getDeclaredField("playerConnection"); //Gets the connection field
			
			con.setAccessible(true); //Sets the field accessible
			
			Object handle = con.get(nmsPlayer); //Gets the player connection
			
			packetClass.getDeclaredMethod("handle", Connection.class).invoke(packetObject, handle); //Let the connection handle the packet

		} catch (Exception ex) {

			// Failures are only printed, so respawn() still completes the teleport and reset.
			ex.printStackTrace(); //Print stack trace

		}

	}
	
	/**
	 * Sends the message to others
	 * @param local - Should be sent locally
	 * @param player - The player sending
	 * @param message - The message
	 */
	public static void chat(boolean local, Player player, String message) {
		
		boolean ender = false; //Is the item held an ender eye
		int position = 0; //Slot of item held
		
		if (m.isRadio() && player.getItemInHand() != null && player.getItemInHand().getType() == Material.EYE_OF_ENDER) { //If can  use radio, has item in hand and is an ender eye
			
			// Stored as a 1-based slot for the "Eye[n]" label; lookups below subtract 1 again.
			position = player.getInventory().getHeldItemSlot() + 1; //Gets slot
			ender = true; //Is ender eye
			
		}
		
		String prefix = addPrefix(player); //Add prefix
		
		if (!local) { //If not local
			
			// Global chat goes to every online player, not just those in plugin worlds.
			for(Player p : Bukkit.getOnlinePlayers()) { //Send to all
				
				p.sendMessage(prefix + message);
				
			}
			
		} else {
			
			// Radio chat needs both radio enabled and an eye of ender held. Otherwise local chat
			// goes to everyone in range, which includes the sender.
			if (player.getItemInHand().getType() != Material.EYE_OF_ENDER || !m.isRadio()) { //If not an eye of ender
				
				for(Player p : playersWithin(player, m.getChatDistance())) { //Send to people in range
					
					p.sendMessage(prefix + message);
					
				}
				
			} else { //If an eye of ender
	
				if (ender) { //If holding at ender eye
					
					for(Player p : Bukkit.getOnlinePlayers()) { //Send to all
						
						if (m.worlds.contains(p.getWorld().getName())) {
							
							// Only players in plugin worlds holding an eye of ender in the same
							// hotbar slot index hear radio chat; this acts as a channel number and
							// includes the sender.
							if (p.getInventory().getItem(position - 1) != null && p.getInventory().getItem(position - 1).getType() == Material.EYE_OF_ENDER) { //If player has an ender eye in the same position
								
								p.sendMessage(prefix + ChatColor.GREEN + "Eye[" + position + "] " + message);
								
							}
							
						}
						
					}
					
					return; //Exit
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Adds a rank prefix to a message
	 * @param player - The player
	 * @return The prefix
	 */
	public static String addPrefix(Player player) {
		
		if(m.isSql()) {
			
			return m.getSqlManager().getRank(player.getName()).getName() + " " + player.getName() + ": ";
			
		}
		
		return player.getName() + ": ";
		
	}
	
	/**
	 * Gets a list of all players within a set radius
	 * @param player - The player
	 * @param d - The radius
	 * @return The list of players
	 */
	public static List<Player> playersWithin(Player player, int d) {
		
		List<Player> players = new ArrayList<Player>(); //Create list
		
		// Comparing squared distances avoids a square root, e.g. d = 30 compares against 900.
		int d2 = d * d; //Set squared distance
			
		for(Player p : Bukkit.getOnlinePlayers()) { //For all player
			
			// The world check comes first because Location.distanceSquared throws for locations in
			// different worlds. The player is within 0 of itself, so it is always included.
			if (p.getWorld() == player.getWorld() && p.getLocation().distanceSquared(player.getLocation()) <= d2) { //If in same world and is within distance
				
				players.add(p); //Add to list
				
			}
			
		}
		
		return players; //Return
		
	}
	
	/**
	 * Mark the player as having started logging off
	 * @param player - The player
	 */
	public static void startLogout(Player player) {
		
		// Records the logout start time in milliseconds for this player.
		m.loggingOut.put(player, System.currentTimeMillis()); //Put marker
		
	}
	
	/**
	 * Spawns an NPC clone of the owner on the location where the player logged off
	 * @param owner - The player logging off
	 */
	public static void spawnNPC(final Player owner) {
		
		if (!m.isNpc()) {
			
			return;
			
		}
		
		final NPC npc = m.getEntityManager().createNPC(EntityType.PLAYER, owner.getName()); //Create npc
		
		npc.spawn(owner.getLocation()); //Spawn npc
		
		m.npcs.put(owner.getName(), npc.getId()); //Put to list
		
		buff(npc, owner.getLocation()); //Buff
		
		InventoryTrait t = new InventoryTrait(npc); //Inventory trait
		ArmorTrait at = new ArmorTrait(npc); //Armour trait
		
		t.setContents(owner.getInventory().getContents()); //Set contents
		
		npc.addTrait(t); //Add trait
		npc.addTrait(at); //Add trait
		
		if (owner.getEquipment().getBoots() != null) { //If boots
			
			// Armor trait slots used here are 1 helmet, 2 chest, 3 legs, 4 boots.
			at.set(4, owner.getEquipment().getBoots()); //Set
			
		}
		
		if (owner.getEquipment().getLeggings() != null) { //If leggings
			
			at.set(3, owner.getEquipment().getLeggings()); //Set
			
		}
		
		if (owner.getEquipment().getChestplate() != null) { //If chest
			
			at.set(2, owner.getEquipment().getChestplate()); //Set
			
		}
		
		if (owner.getEquipment().getHelmet() != null) { //If helmet
			
			at.set(1, owner.getEquipment().getHelmet()); //Set
			
		}
		
		Inventory i = Bukkit.createInventory(null, InventoryType.PLAYER); //Make inventory
		
		i.setContents(t.getContents()); //Set contents
		
		int hand = owner.getInventory().getHeldItemSlot(); //Held slot
		
		// The held item is swapped into slot 0 and slot 0 into the held slot, so the clone holds
		// what the player held. When the held slot is 0, both writes put the same item there.
		ItemStack onHand = owner.getInventory().getItem(hand); //Item in hand
		ItemStack inOne = owner.getInventory().getItem(0); //Item in one
		
		i.setItem(0, onHand); //Set item onHand
		i.setItem(hand, inOne); //Set item in one
		
		// Worn armor is also added to the stored inventory so it is part of what getInventory()
		// hands back.
		for(ItemStack it : at.getEquipment()) { //Add equipment
			
			if (it != null) {
				
				i.addItem(it); //Add
				
			}
			
		}
		
		t.setContents(i.getContents()); //Set contents
		
		// The stored copy is keyed by this NPC; it is removed either by getInventory() or by the
		// timeout task below.
		zombieInventories.put(npc, i.getContents());
		
		//After the timeout, remove the NPC if it still lives, otherwise mark it as killed
		m.getServer().getScheduler().scheduleSyncDelayedTask(m, new Runnable() {
			
			@Override
			public void run() {
				
				if (npc != null) {
					
					if (zombieInventories.containsKey(npc)) {
						
						zombieInventories.remove(npc);
						
					}
	    	    		
	    	    	// If the clone is still alive at the timeout it is removed quietly. Otherwise
	    	    	// it is recorded as killed, so playerNPCDied() reports true afterwards.
	    	    	if (npc.isSpawned() && npc.getBukkitEntity() != null && !npc.getBukkitEntity().isDead()) {
	    	    		
	    	    		npc.destroy();
	    	    		
	    	    	} else {
	    	    		
	    	    		playerNPCDie(owner.getName());
	    	    		
	    	    	}
	    	    	
				}
				
			}
			
		}, m.getNpcTimeout() * 20L);
		
	}
	
	/**
	 * With SQL off, nothing is recorded.
	 */
	public static void playerNPCDie(String name) {
		
		if (m.isSql()) {
			
			m.getSqlManager().set("gamestate", name, "npc", "true");
			
		}
		
	}
	
	public static boolean playerNPCDied(String name) {
		
		if (m.isSql()) {
			
			// The flag is stored as the text "true" or "false"; parseBoolean gives false for
			// anything else, including null.
			return Boolean.parseBoolean((String) m.getSqlManager().get("gamestate", name, "npc"));
			
		}
		
		// Without SQL, NPC deaths are never remembered.
		return false;
		
	}
	
	/**
	 * Creates a zombie of the players clone
	 * @param owner - The player
	 * @return The zombie
	 */
	public static NPC createZombie(Player owner) {
		
		if (!m.isNpc()) {
			
			return null;
			
		}
		
		NPC npc = m.getEntityManager().createNPC(EntityType.ZOMBIE, owner.getName());
		
		npc.spawn(owner.getLocation());
		
		buff(npc, owner.getLocation()); //Buff
		
		npc.getBukkitEntity().setCanPickupItems(m.isPickupZombies());
		
		InventoryTrait t = new InventoryTrait(npc); //Inventory trait
		ArmorTrait at = new ArmorTrait(npc); //Armour trait
		
		npc.addTrait(t); //Add trait
		npc.addTrait(at); //Add armor
		
		t.setContents(owner.getInventory().getContents()); //Set contents
		
		if (owner.getEquipment().getBoots() != null) { //If boots
			
			at.set(4, owner.getEquipment().getBoots()); //Set
			
		}
		
		if (owner.getEquipment().getLeggings() != null) { //If leggings
			
			at.set(3, owner.getEquipment().getLeggings()); //Set
			
		}
		
		if (owner.getEquipment().getChestplate() != null) { //If chest
			
			at.set(2, owner.getEquipment().getChestplate()); //Set
			
		}
		
		Inventory i = Bukkit.createInventory(null, InventoryType.PLAYER); //Create holding inventory
		
		i.setContents(t.getContents()); //get content in holding
		
		// The real helmet goes into the first free inventory slot, because armor slot 1 is later
		// given the player's head. If the inventory is full, the helmet is dropped from the copy.
		if (owner.getEquipment().getHelmet() != null) { //If helmet
			
			if (i.firstEmpty() >= 0) {
				
				i.setItem(i.firstEmpty(), owner.getEquipment().getHelmet()); //Set
				
			}
			
		}
		
		int hand = owner.getInventory().getHeldItemSlot(); //Held slot
		
		ItemStack onHand = i.getItem(hand); //Item in hand
		ItemStack inOne = i.getItem(0); //Item in one
		
		i.setItem(0, onHand); //Set item onHand
		i.setItem(hand, inOne); //Set item in one
		
		for(ItemStack it : at.getEquipment()) { //Add equipment
			
			if (it != null) {
				
				i.addItem(it); //Add
				
			}
			
		}
		
		t.setContents(i.getContents()); //Set contents
		
		// The head is set after the inventory copy is stored, so it is not in the drops;
		// getInventory() also filters skulls.
		at.set(1, head(owner.getName()));
		
		zombieInventories.put(npc, i.getContents());
		
		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);
		
		return npc;
		
	}
	
	/**
	 * Spawns a player in a spawnpoint in a world
	 * @param p - The player to spawn
	 * @param spawnPoint - The spawnpoint
	 */
	public static void spawnInWorld(Player p, int spawnPoint) {

		// Players already outside the spawn box are left alone; only those still in it get
		// teleported and equipped.
		if (hasSpawned(p)) { //If spawned

			return; //Exit

		}

		try {
			
			// spawnPoint is 1-based, so point n reads index n - 1.
			p.teleport(new Location(p.getWorld(), m.spawnPoints.get(spawnPoint - 1).getX(), m.spawnPoints.get(spawnPoint - 1).getY(), m.spawnPoints.get(spawnPoint - 1).getZ()));
			
			// A yaw of exactly 0 skips the second teleport and keeps whatever facing the first
			// teleport produced.
			if (m.spawnYaws.get(spawnPoint - 1) != 0.0) {
				
				try {
					
					Location facing = p.getLocation(); //Current location
					facing.setYaw(m.spawnYaws.get(spawnPoint -1)); //Set the facing
					p.teleport(facing); //Apply the facing
					
				} catch (Exception e) {
					
				}
				
			}
			
			p.sendMessage(color(m.getConfig().getString("Messages.SPAWN.SPAWNED")));
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			// On any failure, it retries with a random spawn number, if there is any spawn point,
			// and skips the reset and kit steps here; the retried call runs them.
			if (!m.spawnPoints.isEmpty()) spawnInWorld(p);
			return;
			
		}

		p.setLevel(20); //Set stamina

		p.setHealth(20); //Set health

		p.setFoodLevel(20); //Set hunger

		p.getInventory().clear(); //Clear inventory

		for (PotionEffect e : p.getActivePotionEffects()) { //For all active effects

			p.removePotionEffect(e.getType()); //Remove effect

		}

		if (m.isFastHunger()) {

			p.setSaturation(0F); //Set saturation

		}

		p.setGameMode(GameMode.SURVIVAL); //Set to survival
		
		p.sendMessage(ChatColor.YELLOW + "Spawnpoint #" + spawnPoint);
		
		int rZom = 0;
		int cZom = 0;
		int rPig = 0;
		int cPig = 0;
		int rPla = 0;
		int cPla = 0;
		int rGia = 0;
		int cGia = 0;
		int rank = 0;
		
		// Without SQL all statistics stay 0, so only kits whose thresholds are all 0 or missing
		// (getInt gives 0) apply.
		if(m.isSql()) {
			
			rZom = (int) (long) m.getSqlManager().get("statistics", p.getName(), "zombie_kills_record");
			cZom = (int) (long) m.getSqlManager().get("statistics", p.getName(), "zombie_kills_career");
			
			rPig = (int) (long) m.getSqlManager().get("statistics", p.getName(), "pigman_kills_record");
			cPig = (int) (long) m.getSqlManager().get("statistics", p.getName(), "pigman_kills_career");
			
			rPla = (int) (long) m.getSqlManager().get("statistics", p.getName(), "player_kills_record");
			cPla = (int) (long) m.getSqlManager().get("statistics", p.getName(), "player_kills_career");
			
			rGia = (int) (long) m.getSqlManager().get("statistics", p.getName(), "giant_kills_record");
			cGia = (int) (long) m.getSqlManager().get("statistics", p.getName(), "giant_kills_career");
			
			rank = (int) (long) m.getSqlManager().get("gamestate", p.getName(), "rank");
			
		}
		
		FileConfiguration f = m.getConfig();
		
		// Every kit whose thresholds are met is applied in key order. Later kits overwrite armor
		// pieces, while EXTRA items accumulate.
		for (String s : m.getConfig().getConfigurationSection("Kits").getKeys(false)) {
			
			String slug = "Kits." + s + ".REQUIRED";
			
			if (rZom >= f.getInt(slug + ".RECORD.ZOMBIE")
					&& cZom >= f.getInt(slug + ".CAREER.ZOMBIE")
					&& rPig >= f.getInt(slug + ".RECORD.PIGMAN")
					&& cPig >= f.getInt(slug + ".CAREER.PIGMAN")
					&& rPla >= f.getInt(slug + ".RECORD.PLAYER")
					&& cPla >= f.getInt(slug + ".CAREER.PLAYER")
					&& rGia >= f.getInt(slug + ".RECORD.GIANT")
					&& cGia >= f.getInt(slug + ".CAREER.GIANT")
					&& rank >= f.getInt(slug + ".RANK.REQUIRED")) {
				
				String helm = f.getString("Kits." + s + ".EQUIPMENT.HELMET");
				String chest = f.getString("Kits." + s + ".EQUIPMENT.CHEST");
				String legs = f.getString("Kits." + s + ".EQUIPMENT.LEGS");
				String boots = f.getString("Kits." + s + ".EQUIPMENT.BOOTS");
				
				ItemStack h = parse(helm);
				ItemStack c = parse(chest);
				ItemStack l = parse(legs);
				ItemStack b = parse(boots);
				
				if (h != null) {
					
					p.getEquipment().setHelmet(h);
					
				}
				
				if (c != null) {
					
					p.getEquipment().setChestplate(c);
					
				}
				
				if (l != null) {
					
					p.getEquipment().setLeggings(l);
					
				}
				
				if (b != null) {
					
					p.getEquipment().setBoots(b);
					
				}
				
				for (String ss : f.getStringList("Kits." + s + ".EXTRA")) {
					
					ItemStack piece = parse(ss);
				
					if (piece != null) {
						
						p.getInventory().addItem(piece);
						
					}
					
				}
				
			}
				
		}

	}
	
	/**
	 * Parses an item spec. Without both ':' and ';', it is "id" or "id.durability", e.g. "5.2"
	 * gives id 5 with durability 2. A kit piece that isn't set gives null.
	 */
	static ItemStack parse(String part) {
		
		if (part == null) return null;
		
		String dura = null;
		int enchant = 0;
		int enchantLevel = 0;
		
		int enchantStart;
		
		if (part.contains(":") && part.contains(";")) {
			
			enchantStart = part.lastIndexOf(":");
			int enchantLevelStart = part.lastIndexOf(";");
			
			enchant = Integer.parseInt(part.substring(enchantStart + 1, enchantLevelStart));
			enchantLevel = Integer.parseInt(part.substring(enchantLevelStart + 1));
			part = part.substring(0, enchantStart);
			
		} else {
			
			enchantStart = part.length();
			
		}
		
		if (part.contains(".")) {
			
			dura =part.substring(part.lastIndexOf(".") + 1, enchantStart);
			part = part.substring(0, part.lastIndexOf("."));
			
		}
		
		ItemStack item = new ItemStack(Integer.parseInt(part), 1);
		
		if (dura != null) {
			
			item.setDurability((short) Integer.parseInt(dura));
			
		}
		
		// Enchantment id 0 means none. The level is applied one lower than written, so 1 becomes
		// level 0.
		if (enchant != 0 && Enchantment.getById(enchant) != null) {
			
			try {
				
				// The normal call throws for levels outside the enchantment's range, so the unsafe
				// variant is tried. If that also fails, the item is returned without the
				// enchantment.
				item.addEnchantment(Enchantment.getById(enchant), enchantLevel - 1);
				
			} catch (Exception e) {
				
				try {
					
					item.addUnsafeEnchantment(Enchantment.getById(enchant), enchantLevel - 1);
					
				} catch (Exception ex) {
					
				}
				
			}
			
		}
		
		return item;
		
	}
	
	/**
	 * Respawns a player in a random spawnpoint in a world
	 * @param p - The player to spawn
	 */
	public static void spawnInWorld(Player p) {

		// random(0, n - 1) + 1 picks a 1-based spawn number from 1 to n; with an empty Spawns list
		// random(0, -1) still returns 0, so spawn number 1 is used.
		Utils.spawnInWorld(p, random(0, m.getConfig().getStringList("Spawns").size() - 1) + 1);

	}

	/**
	 * Gets an npcs inventory
	 * @param npc - The npc
	 * @return The inventory
	 */
	public static List<ItemStack> getInventory(NPC npc) {
		
		// This returns null, not an empty list, when there is no stored entry. A call consumes the
		// entry, so only the first caller gets the items.
		if (npc == null) {
			
			return null;
			
		}
		
		if (!zombieInventories.containsKey(npc)) {
			
			return null;
			
		}
		
		ItemStack[] returned = zombieInventories.get(npc);
		List<ItemStack> ret = new ArrayList<ItemStack>();
		
		for (ItemStack s : returned) {
			
			// Skulls are dropped from the result so the player's head is never handed back as
			// loot.
			if (s != null && s.getType() != Material.SKULL && s.getType() != Material.SKULL_ITEM) {
				
				ret.add(s);
				
			}
			
		}
		
		zombieInventories.remove(npc);
		
		return ret;
		
	}
	
	/**
	 * Gets a players head
	 * @param name - The name of the player
	 * @return The head
	 */
	public static ItemStack head(String name) {
		
        ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        ItemMeta itemMeta = head.getItemMeta();
        ((SkullMeta) itemMeta).setOwner(name);
        itemMeta.setDisplayName(name + "'s Head");
        head.setItemMeta(itemMeta);
        return head;
        
    }
	
	public static void replaceZombie(LivingEntity zombie) {
		
		NPC npc = null;
		
		if (zombie instanceof Zombie && !(zombie instanceof PigZombie)) { //If a zombie
			
			npc = m.getEntityManager().createNPC(EntityType.ZOMBIE, ""); //Create zombie
			
			npc.spawn(zombie.getLocation()); //Spawn
			
			npc.getBukkitEntity().setCanPickupItems(m.isPickupZombies());
			
			if (((Zombie) zombie).isBaby()) { //If is a baby
				
				((Zombie) npc.getBukkitEntity()).setBaby(true); //Make baby
				
			}
		
		} else if (zombie instanceof PigZombie) { //If a pigman
			
			npc = m.getEntityManager().createNPC(EntityType.PIG_ZOMBIE, ""); //Create pig
			
			npc.spawn(zombie.getLocation()); //Spawn
			
		} else if (zombie instanceof Giant) { //If a giant
			
			npc = m.getEntityManager().createNPC(EntityType.GIANT, ""); //Create giant
			
			npc.spawn(zombie.getLocation()); //Spawn
			
		}
		
		if (npc == null) { //If aint spawned
			
			return; //Exit
			
		}
		
		// The original mob is removed only after its replacement has spawned; otherwise the
		// original stays.
		if (!npc.isSpawned()) { //If aint spawned
			
			return; //Exit
			
		}
		
		// Removal happens before buff(), so the replacement is the only entity at that spot when
		// it is set up.
		zombie.remove(); //Remove old zombie
		
		buff(npc, npc.getBukkitEntity().getLocation());
		
		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);
		
	}

	/**
	 * Applies extra values for zombie
	 * @param zombie - The zombie
	 * @param inLoc - The spawn location
	 */
	private static void buff(NPC zombie, Location inLoc) {
		
		// This spawns the NPC first if needed, since every setting below works on the spawned
		// entity.
		if (!zombie.isSpawned()) { //If aint spawned
			
			zombie.spawn(inLoc); //Spawn
			
		}
		
		if (zombie.getBukkitEntity() instanceof Zombie && !(zombie.getBukkitEntity() instanceof PigZombie)) { //If a zombie
			
			zombie.getBukkitEntity().setMaxHealth(m.getZombieHealth()); //Set max health
			zombie.getBukkitEntity().setHealth(m.getZombieHealth()); //Set health
			zombie.getNavigator().getDefaultParameters().avoidWater(m.getConfig().getBoolean("Pathfinding.AVOID_WATER")); //Walk over water
			
		} else if (zombie.getBukkitEntity() instanceof PigZombie) { //If a pigman
			
			zombie.getBukkitEntity().setMaxHealth(m.getPigmanHealth()); //Set max health
			zombie.getBukkitEntity().setHealth(m.getConfig().getInt("Pigman.HEALTH")); //Set health
			zombie.getNavigator().getDefaultParameters().avoidWater(m.getConfig().getBoolean("Pathfinding.AVOID_WATER")); //Walk over water
			
		} else if (zombie.getBukkitEntity() instanceof Giant) { //If a giant
			
			TargetNearbyEntityGoal.Builder tar = new TargetNearbyEntityGoal.Builder(zombie);
			tar = tar.aggressive(true);
			// Giants target only players, within 10 blocks.
			tar = tar.radius(10D);
			tar = tar.targets(new HashSet<EntityType>(Arrays.asList(EntityType.PLAYER)));
			
			zombie.getDefaultGoalController().addGoal(tar.build(), 1);
			
			zombie.getBukkitEntity().setMaxHealth(m.getGiantHealth()); //Set max health
			zombie.getBukkitEntity().setHealth(m.getGiantHealth()); //Set health
			zombie.getNavigator().getDefaultParameters().avoidWater(m.getConfig().getBoolean("Pathfinding.AVOID_WATER")); //Walk over water
			
		}
		
	}

	/**
	 * Buffs an npcs pathfinding
	 * @param zombie - The NPC
	 */
	public static void speed(NPC zombie) {
		
		if (!zombie.isSpawned()) { //If not spawned
			
			return; //Exit
			
		}
		
		if (zombie.getBukkitEntity() instanceof Zombie && !(zombie.getBukkitEntity() instanceof PigZombie)) { //If a zombie
			
			if (((Zombie) zombie.getBukkitEntity()).isBaby()) { //If a baby
				
				// Both default and local parameters are set so the change applies to the current
				// path as well as later ones.
				zombie.getNavigator().getDefaultParameters().speedModifier((float) m.getBabySpeed()); //Set speed modifier
				zombie.getNavigator().getLocalParameters().speedModifier((float) m.getBabySpeed()); //Set speed
				
			} else { //If not a baby
				
				zombie.getNavigator().getDefaultParameters().speedModifier((float) m.getZombieSpeed()); //Set speed modifier
				zombie.getNavigator().getLocalParameters().speedModifier((float) m.getZombieSpeed()); //Set speed modifier
				
			}
			
		} else if (zombie.getBukkitEntity() instanceof Giant) { //If is a giant
			
			zombie.getNavigator().getDefaultParameters().speedModifier((float) m.getConfig().getDouble("Giant.SPEED")); //Set speed
			zombie.getNavigator().getLocalParameters().speedModifier((float) m.getConfig().getDouble("Giant.SPEED")); //Set speed
			
		} else if (zombie.getBukkitEntity() instanceof PigZombie) { //If a pigman
			
			zombie.getNavigator().getDefaultParameters().speedModifier((float) m.getPigmanSpeed()); //Set speed
			zombie.getNavigator().getLocalParameters().speedModifier((float) m.getPigmanSpeed()); //Set speed
			
		}
		
	}
	
	public static void unspeed(NPC zombie) {
		
		// A modifier of 1 restores normal pathing speed for both the current and later paths.
		zombie.getNavigator().getDefaultParameters().speedModifier(1F); //Set speed modifier
		zombie.getNavigator().getLocalParameters().speedModifier(1F); //Set speed modifier
		
	}
	
	/**
	 * Spawns a zombie at a location
	 * @param type - The zombie type
	 * @param location - The target location
	 */
	public static void createZombie(EntityType type, Location location) {
		
		// Non-giant spawns onto gravel are refused; giants ignore this rule.
		if (location.getBlock().getRelative(BlockFace.DOWN).getType() == Material.GRAVEL && type != EntityType.GIANT) {
			
			return;
			
		}
		
		for (SerializableLocation sl : m.giantSpawns) {
			
			// A spawn within 20 blocks of any giant spawn point in its world becomes a giant at
			// that point; if several match, the last one in the list wins.
			if (sl.getLocation().getWorld() == location.getWorld() && sl.getLocation().distance(location) <= 20) {
				
				type = EntityType.GIANT;
				location = sl.getLocation();
				
			}
			
		}
		
		NPC npc = m.getEntityManager().createNPC(type, ""); //Create the zombie
		
		npc.spawn(location); //Spawn
		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1); //Add traits
		
		if (npc.getBukkitEntity() != null) {
			
			npc.getBukkitEntity().setCanPickupItems(m.isPickupZombies());
			
		}
		
		Utils.buff(npc, location); //Buff their location
		
		if (type == EntityType.GIANT && npc.isSpawned()) {
			
			// getNearbyEntities excludes the new giant itself, so this removes it when another
			// giant is already within 20 blocks on each axis.
			for(Entity e : npc.getBukkitEntity().getNearbyEntities(20D, 20D, 20D)) { //Get nearby entities
				
				if (e instanceof Giant) { //If a giant
					
					npc.despawn();
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Spawns a zombie at a location
	 * @param type - The zombie type
	 * @param location - The target location
	 */
	public static void createZombie(EntityType type, Location location, boolean threwEgg, boolean bypass) {
		
		// Unlike the two-argument overload, this skips the gravel and giant-point checks.
		NPC npc = m.getEntityManager().createNPC(type, ""); //Create the zombie
		
		npc.spawn(location); //Spawn
		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1); //Add traits
		
		if (npc.getBukkitEntity() != null) {
			
			npc.getBukkitEntity().setCanPickupItems(m.isPickupZombies());
			
		}
		
		Utils.buff(npc, location); //Buff their location
		
	}
	
	/**
	 * Spawns a baby zombie at a location
	 * @param type - The zombie type
	 * @param location - The target location
	 * @param baby - If is a baby
	 */
	public static void createZombie(EntityType type, Location location, boolean baby) {
		
		NPC npc = m.getEntityManager().createNPC(type, ""); //Create the zombie
		
		npc.spawn(location); //Spawn
		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1); //Add traits
		
		npc.getBukkitEntity().setCanPickupItems(m.isPickupZombies()); //Set pickup items
		
		LivingEntity e = npc.getBukkitEntity(); //Get the entity
		
		if (e instanceof Zombie) { //If its a zombie
			
			((Zombie) e).setBaby(baby); //Set baby
			
		} else if (e instanceof PigZombie) { //If its a pigman
			
			((PigZombie) e).setBaby(baby); //Set baby
			
		}
		
		Utils.buff(npc, location); //Buff their location
		
	}
	
	/**
	 * Gets a list of drops
	 * @param entity The entity to check
	 * @return The list
	 */
	public static List<ItemStack> getDrops(LivingEntity entity) {
		
		switch (entity.getType()) {
			
			case GIANT: {
				
				return Utils.giantList(); //Return list
				
			}
			case ZOMBIE: {

				if (((Zombie) entity).isBaby()) { //If a baby
					
					return Utils.babyList(); //Return list
					
				} else { //If not a baby
					
					return Utils.zombieList(); //Return list
					
				}
				
			}
			// Pigmen spawn babies instead of dropping items, and this case returns null like
			// unknown types.
			case PIG_ZOMBIE: {
				
				Utils.pigmanList(entity.getLocation());
				
				break;
				
			}
			case PIG: {
				
				return Utils.pigList(); //Return list
				
			}
			case COW: {
				
				return Utils.cowList(); //Return list
				
			}
			case WOLF: {
				
				return Utils.wolfList(); //Return list
				
			}
			default:
				break;
		
		}
		
		return null;
		
	}
	
	/**
	 * Gets the drops from a cow
	 * @return The cow list
	 */
	private static List<ItemStack> cowList() {
		
		List<ItemStack> list = new ArrayList<ItemStack>(); //Create list
		
		if (random(0, 5) == 1) { //If chance
			
			list.add(new ItemStack(Material.ROTTEN_FLESH, 1)); //Add flesh
			
		}
		
		if (random(0, 5) == 1) { //If chance
			
			list.add(new ItemStack(Material.RAW_BEEF, 1)); //Add beef
			
		}
		
		if (random(0, 5) == 1) { //If got a chance
			
			list.add(new ItemStack(Material.LEATHER, 1)); //Add leather
			
		}
		
		return list; //Return list
		
	}
	
	/**
	 * Generates the drops for a zombie
	 * @return The zombie list
	 */
	private static List<ItemStack> zombieList() {
		
		List<ItemStack> list = new ArrayList<ItemStack>(); //Create list
		
		if (random(0, 5) == 1) { //If chance
			
			list.add(new ItemStack(Material.ROTTEN_FLESH, random(1, 2))); //Add
			
		}
		
		return list; //Return list
		
	}
	
	/**
	 * Spawns babies on pigman death
	 * @param loc - The location
	 */
	private static void pigmanList(Location loc) {
		
		for (int i = 0; i < m.getPigmanBabies(); i++) {
			
			// loc.add changes loc itself, so each baby's offset builds on the previous one.
			// Integer division makes each step 0 to 3 blocks, e.g. 5 / 2 = 2.
			Utils.createZombie(EntityType.ZOMBIE, loc.add(Utils.random(0, 6) / 2, 0, Utils.random(0, 6) / 2), true);
			
		}
		
	}
	
	/**
	 * Gets the items for a baby
	 * @return The list
	 */
	private static List<ItemStack> babyList() {
		
		List<ItemStack> list = new ArrayList<ItemStack>();
		
		// The chances are 1 in 8 for flesh, 1 in 11 for the nugget and 1 in 9 for the slime ball,
		// each rolled independently.
		if (random(0, 7) == 1) { //If got a chance
			
			list.add(new ItemStack(Material.ROTTEN_FLESH, 1)); //Add flesh
			
		}
		
		if (random(0, 10) == 1) { //If got a chance
			
			list.add(new ItemStack(Material.GOLD_NUGGET, 1)); //Add gold nugget
			
		}
		
		if (random(0, 8) == 1) { //If got a chance
			
			list.add(new ItemStack(Material.SLIME_BALL, 1)); //Add slime ball
			
		}
		
		return list;
		
	}
	
	/**
	 * Gets a list of items from pigs
	 * @return The pig list
	 */
	private static List<ItemStack> pigList() {
		
		List<ItemStack> list = new ArrayList<ItemStack>(); //Create list
		
		if (random(0, 5) == 1) { //If chance
			
			list.add(new ItemStack(Material.PORK, 1)); //Add
			
		}
		
		if (random(0, 5) == 1) { //If chance
			
			list.add(new ItemStack(Material.ROTTEN_FLESH, 1)); //Add flesh
			
		}
		
		return list; //Return list
		
	}
	
	/**
	 * Gets the items from a wolf
	 * @return The list
	 */
	private static List<ItemStack> wolfList() {
		
		List<ItemStack> list = new ArrayList<ItemStack>();
		
		if (random(0, 7) == 1) {
			
			list.add(new ItemStack(Material.BONE, 1));
			
		}
		
		return list;
		
	}
	
	/**
	 * Generates the drops for a giant
	 * @return The giant list
	 */
	private static List<ItemStack> giantList() {
		
		List<ItemStack> list = new ArrayList<ItemStack>(); //Create list
		
		list.add(new ItemStack(Material.ROTTEN_FLESH, random(1, 7))); //Add flesh
		
		if (random(0, 7) == 1) { //if Chance

			list.add(new ItemStack(Material.GOLDEN_APPLE, 1)); //Add

		}
		
		// A single roll from 0 to 5 gives the sword or the bow, each at 1 in 6, never both.
		int r = random(0, 5); //Get chance
		
		if (r == 1) {
			
			ItemStack i = new ItemStack(Material.DIAMOND_SWORD, 1); //Create diamond sword
			
			// Durability counts damage taken, so 30 to 100 leaves the sword partly worn.
			i.setDurability((short) random(30, 100)); //Set durability
			
			list.add(i); //Add
			
		} else if (r == 2) {
			
			ItemStack i = new ItemStack(Material.BOW, 1); //Create bow
			
			i.addEnchantment(Enchantment.ARROW_INFINITE, 1);
			
			list.add(i); //Add
			
		}
		
		return list; //Return list
		
	}
	
	/**
	 * Infects a player
	 * @param p - The player to infect
	 */
	public static void poison(Player p) {
		
		// Infection only applies in survival, in plugin worlds, and once per player, so the
		// message is sent only once.
		if (p.getGameMode() == GameMode.SURVIVAL && !m.infected.contains(p.getName()) && m.worlds.contains(p.getWorld().getName())) {
			
			p.sendMessage(color(m.getConfig().getString("Messages.INFECTED.INFECTED")));
			m.infected.add(p.getName());
			
		}
		
	}
	
	/**
	 * Cures a player
	 * @param p - The player to cure
	 */
	public static void cure(Player p) {
		
		// The loop removes every copy of the name in case the collection holds duplicates.
		while (m.infected.contains(p.getName())) {
			
			m.infected.remove(p.getName());
			
		}
		
	}
	
	/**
	 * Causes a player to bleed
	 * @param p - The player to bleed
	 */
	public static void bleed(Player p) {
		
		if (p.getGameMode() == GameMode.SURVIVAL && !m.bleed.contains(p.getName()) && m.worlds.contains(p.getWorld().getName())) {
			
			p.sendMessage(color(m.getConfig().getString("Messages.BLEED.BLEED")));
			m.bleed.add(p.getName());
			
		}
		
	}
	
	/**
	 * Bandages a player
	 * @param p - The player to bandage
	 */
	public static void bandage(Player p) {
		
		// The loop removes every copy of the name in case the collection holds duplicates.
		while (m.bleed.contains(p.getName())) {
			
			m.bleed.remove(p.getName());
			
		}
		
	}
	
	/**
	 * Fixes a player's broken leg
	 * @param p - The player to fix
	 */
	public static void fixLeg(Player p) {
		
		while (m.broken.contains(p.getName())) {
			
			m.broken.remove(p.getName());
			
		}
		
	}
	
	/**
	 * Creates an explosion at the specified location
	 * 
	 * @param l - The location
	 */
	public static void createExplosion(Location l) {
		
		// Power 4 with no fire.
		l.getWorld().createExplosion(l, 4F, false);
		
	}
	
	/**
	 * Attracts the nearby zombies to the target location
	 * Used for making the explosions attract zombies
	 * @param l - The target location
	 * @param c - The cause, explosion if null
	 */
	public static void attractZombies(Location l, TargetCause c) {
		
		int distance = 0;
		
		// A null cause is treated as an explosion.
		if (c == null) {
			
			c = TargetCause.EXPLOSION;
			
		}
		
		switch (c) {
		
			case SNOWBALL: {
				
				distance = m.getSnowballDistance();
				
				// With visibility turned off, the range drops to 0, so only NPCs exactly at the
				// location are drawn.
				if (!m.isSnowball_visibility()) { //If configured to use visibility
					
					distance = 0;
					
				}
				
				break;
				
			}
			case EXPLOSION: {
				
				distance = m.getEnderExplosionDistance();
				
				if (!m.isExplosion_visibility()) { //If configured to use visibility
					
					distance = 0;
					
				}
				
				break;
				
			}
			default:
				break;
		
		}
		
		for(Entity en : l.getWorld().getEntities()) {
			
			if (m.getEntityManager().isNPC(en)) {
				
				NPC npc = m.getEntityManager().getNPC(en);
				
				if (npc.isSpawned() && npc.getBukkitEntity().getLocation().distance(l) <= distance) {
					
					if (c == TargetCause.EXPLOSION && npc.getBukkitEntity().getLocation().distance(l) <= 10) {
						
						// Damage falls off with distance within 10 blocks: 16 minus the distance,
						// truncated, e.g. 3.5 blocks gives 12.
						int dmg = (int) (16 - npc.getBukkitEntity().getLocation().distance(l));
						
						if (dmg > 0) {
							
							npc.getBukkitEntity().damage(dmg);
							
						}
						
					} 
					
					// Checked again because the damage above can kill and despawn the NPC.
					if (npc.isSpawned()) {
						
						npc.getNavigator().setTarget(l);
						
					}
					
				}
				
			} else if (en instanceof LivingEntity) {
				
				// Non-NPC living entities, players included, take the same explosion falloff but
				// are not steered.
				if (c == TargetCause.EXPLOSION && en.getLocation().distance(l) <= 10) {
					
					int dmg = (int) (16 - en.getLocation().distance(l));
					
					if (dmg > 0) {
						
						((LivingEntity) en).damage(dmg);
						
					}
					
				} 
				
			}
			
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public static void doSpeedy(final List<World> inWorld) {
		
		final int maxRange = m.getConfig().getInt("Pathfinding.MAX_RANGE");
		
		for (World w : inWorld) {
			
			for (Entity en : w.getEntitiesByClasses(Zombie.class, PigZombie.class, Giant.class)) {
				
				if (m.getEntityManager().isNPC(en)) {
					
					final NPC npc = m.getEntityManager().getNPC(en);
					
					if (npc.getNavigator().getTargetType() == TargetType.ENTITY) {

						Utils.speed(npc);
						
						// A chase is dropped once the target is at least MAX_RANGE away, by
						// retargeting the NPC to its own position.
						if (npc.getNavigator().getTargetAsLocation().distance(npc.getBukkitEntity().getLocation()) >= maxRange) { //If to far
							
							npc.getNavigator().setTarget(npc.getBukkitEntity().getLocation());
							
						}
						
					} else {
						
						// NPCs not chasing an entity go back to normal speed.
						unspeed(npc);
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Attracts the nearby zombies to the player
	 * Used for making zombies attracted to slimeballs
	 * @param p - The player
	 */
	public static void attractZombies(Player p) {
		
		// Creative players never draw zombies.
		if (p.getGameMode() == GameMode.CREATIVE) {
			
			return;
			
		}
		
		int distance = Utils.visibilityRange(p); //Get slime visibility range
		Location l = p.getLocation(); //Get players location
		
		for(Entity en : l.getWorld().getEntitiesByClasses(Zombie.class, PigZombie.class, Giant.class)) { //For all nearby
			
			if (m.getEntityManager().isNPC(en)) {
				
				NPC npc = m.getEntityManager().getNPC(en); //Get npc
				
				if (npc.isSpawned() && npc.getBukkitEntity() != null && npc.getBukkitEntity().getLocation().distance(l) <= distance) { //If in range
					
					npc.getNavigator().setTarget(p, true);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Gets a list of entities within a range
	 * @param l Location to use
	 * @param radius The radius
	 * @return The list
	 */
	static Entity[] getNearbyEntities(Location l, int radius) {
		// Chunk radius is radius / 16 rounded down, with at least 1; e.g. 55 scans 3 chunks each
		// way, a 7 by 7 grid.
		int chunkRadius = radius < 16 ? 1 : (radius - (radius % 16))/16;
		HashSet<Entity> radiusEntities = new HashSet<Entity>();
		for (int chX = 0 - chunkRadius; chX <= chunkRadius; chX++){
			for (int chZ = 0 - chunkRadius; chZ <= chunkRadius; chZ++){
				int x=(int) l.getX(),y=(int) l.getY(),z=(int) l.getZ();
				for (Entity e : new Location(l.getWorld(),x+(chX*16),y,z+(chZ*16)).getChunk().getEntities()){
					// Entities standing in the same block as l are left out. The set removes
					// duplicates across chunks.
					if (e.getLocation().distance(l) <= radius && !e.getLocation().getBlock().equals(l.getBlock())) {
						radiusEntities.add(e);
					}
				}
			}
		}
		return radiusEntities.toArray(new Entity[radiusEntities.size()]);
	}
	
	/**
	 * Gets the slime ball visibility range
	 * @param p The player
	 * @return The range
	 */
	public static int visibilityRange(Player p) {
		
		// getExp() is progress toward the next level, from 0 to 1, so the range is 4 to 22, e.g.
		// 0.5 gives 13.
		return 4 + (int) (p.getExp() * 18F);
		
	}
	
	public static void spawnHorde(int size, Location l, EntityType type) {
		
		while(size > 0) {
			
			Location loc = l.clone();
			
			loc.add(Utils.random(-5, 5), 0, Utils.random(-5, 5));
			
			// Each attempt is skipped when more than twice the pack maximum are within 55 blocks;
			// size still drops, so fewer than size may spawn.
			if (getNearbyEntities(loc, 55).length <= m.getZombiePackMax() * 2) {
				
				createZombie(type, loc);
				
			}
			
			size--;
			
		}

	}
	
	public static void spawnHorde(int size, Location l, EntityType type, boolean avt) {
		
		while(size > 0) {
			
			Location loc = l.clone();
			
			// These spawn 4 blocks up, within 3 blocks sideways, with no crowd cap and none of the
			// gravel or giant-point checks.
			loc.add(Utils.random(-3, 3), 4, Utils.random(-3, 3));
			
			createZombie(type, loc, true, true);
			
			size--;
			
		}

	}
	
}

/*
 * Handles a player's death in three stages: resetting their condition and respawning them, rolling
 * per-life kill counts into records and bumping the death count when SQL storage is on, then
 * either applying brief blindness and nausea or kicking them with a death message. NPC deaths stop
 * after the statistics step, with no announcement, zombie or kick. deathMessage and
 * compileDeathmessage build the wording, with self-directed and third-person variants, from the
 * death cause and configured text. setup must run first because every path reads the shared static
 * plugin reference.
 */
package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DeathManager
{
	/**
	 * Set once by setup. Supplies the config, the SQL manager, the world list and the feature
	 * flags used by every method here.
	 */
	private static main plugin;
	
	public static void setup(main p)
	{
		plugin = p;
	}
	
	/**
	 * The order matters: condition effects are cleared and the player respawned before any
	 * statistics or kick handling, so a kicked player leaves in a reset state.
	 */
	public static void die(Player player, DeathCause cause)
	{
		player.setPlayerListName(player.getName());
		Utils.bandage(player);
		Utils.fixLeg(player);
		Utils.cure(player);
		
		// NPC deaths skip both the zombie spawn and the public announcement, but still get the
		// reset and statistics steps below.
		if (cause != DeathCause.NPC)
		{
			if (plugin.isZombieDeath())
			{
				CitizensManager.createZombie(player);
			}
			
			Utils.announce(MessageType.DEATH, player, cause);
		}
			
		Utils.respawn(player);
			
		String n = player.getName();

		if (plugin.isSql())
		{
			// Each record column is raised to its per-life column only when the life value is
			// strictly greater. For example, zombie_kills_life 12 against record 9 stores 12,
			// while 5 against 9 leaves 9. The values are read as Long, so these columns must come
			// back as Long.
			if ((Long)plugin.getSqlManager().get("statistics", n, "zombie_kills_life") > (Long)plugin.getSqlManager().get("statistics", n, "zombie_kills_record")){ plugin.getSqlManager().set("statistics", n, "zombie_kills_record", plugin.getSqlManager().get("statistics", n, "zombie_kills_life")); }
			if ((Long)plugin.getSqlManager().get("statistics", n,   "giant_kills_life") > (Long)plugin.getSqlManager().get("statistics", n,   "giant_kills_record")){ plugin.getSqlManager().set("statistics", n, "giant_kills_record", plugin.getSqlManager().get("statistics", n, "giant_kills_life")); }
			if ((Long)plugin.getSqlManager().get("statistics", n, "pigman_kills_life") > (Long)plugin.getSqlManager().get("statistics", n, "pigman_kills_record")){ plugin.getSqlManager().set("statistics", n, "pigman_kills_record", plugin.getSqlManager().get("statistics", n, "pigman_kills_life")); }
			if ((Long)plugin.getSqlManager().get("statistics", n, "player_kills_life") > (Long)plugin.getSqlManager().get("statistics", n, "player_kills_record")){ plugin.getSqlManager().set("statistics", n, "player_kills_record", plugin.getSqlManager().get("statistics", n, "player_kills_life")); }
			
			// The per-life counters are cleared only after the records above have read them.
			plugin.getSqlManager().set("statistics", n, "zombie_kills_life", 0);
			plugin.getSqlManager().set("statistics", n,   "giant_kills_life", 0);
			plugin.getSqlManager().set("statistics", n, "pigman_kills_life", 0);
			plugin.getSqlManager().set("statistics", n, "player_kills_life", 0);
			plugin.getSqlManager().set("statistics", n, "player_heals_life", 0);
			
			// The stored deaths value may come back as a Long or an Integer. If the Long cast
			// throws, the Integer path is tried. If that also fails, the count is left unchanged
			// and no error is reported.
			try
			{
				plugin.getSqlManager().set("statistics", n, "deaths", (Long)plugin.getSqlManager().get("statistics", n, "deaths") + 1L);
			}
			catch (Exception e)
			{
				try
				{
					plugin.getSqlManager().set("statistics", n, "deaths", (Integer)plugin.getSqlManager().get("statistics", n, "deaths") + 1);
				}
				catch (Exception exc) { }
			}
			
			plugin.getSqlManager().set("gamestate", n, "npc", "0");
		}
		
		// Everything below is the deathban decision, which never applies to NPC deaths.
		if (cause == DeathCause.NPC) { return; }
		
		// Without SQL the rank cannot be checked, so when deathban is on, every non-NPC death ends
		// in a kick. With SQL, only USER rank is kicked. Others get 60 ticks of blindness
		// (amplifier 3) and 90 ticks of nausea (amplifier 2) instead.
		if (!plugin.isDeathban() || (plugin.isSql() && !(plugin.getSqlManager().getRank(player.getName()) == RankType.USER)))
		{
			player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 3));
			player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 90, 2));
			return;
		}
		
		if (plugin.isSql())
		{
			// Stores the kick time in milliseconds. Nothing else in this file reads this value.
			plugin.getSqlManager().set("gamestate", player.getName(), "time_kicked", System.currentTimeMillis());
		}
		
		// Uses the second-person wording because the kick screen is shown to the dying player.
		String msg = compileDeathmessage(true, player, cause);
		player.kickPlayer(msg);
	}
	
	/**
	 * Sends the third-person message to other players. The received list means a player who
	 * qualifies twice, once by range or world and once by opt-in, gets it only once. The dying
	 * player is never sent it.
	 */
	public static void deathMessage(boolean local, Player player, DeathCause cause)
	{
		String message = compileDeathmessage(false, player, cause);
		List<Player> received = new ArrayList<Player>();
		
		// When local, only players within plugin.getChatDistance() of the dying player are
		// reached. Otherwise every player in the configured worlds is reached. Names in
		// plugin.worlds that resolve to no loaded world are skipped.
		if (local)
		{
			for (Player other : Utils.playersWithin(player, plugin.getChatDistance()))
			{
				if (other != player)
				{
					if (!received.contains(other))
					{
						other.sendMessage(message); received.add(other);
					}
				}
			}
		}
		else
		{
			for (String world : plugin.worlds)
			{
				World inW = Bukkit.getWorld(world);
				if (inW == null) { continue; }
			
				for (Player other : inW.getPlayers())
				{
					if (other != player)
					{
						if (!received.contains(other))
						{
							other.sendMessage(message); received.add(other);
						}
					}
				}
			}
		}
		
		// Players in the configured worlds who have a true entry in Utils.deathmessages receive
		// the message even when outside local range.
		for (String world : plugin.worlds)
		{
			World inW = Bukkit.getWorld(world);
			if (inW == null) { continue; }
		
			for (Player other : inW.getPlayers())
			{
				if (other != player)
				{
					if (Utils.deathmessages.containsKey(other.getName()) && Utils.deathmessages.get(other.getName()))
					{
						if (!received.contains(other))
						{
							other.sendMessage(message); received.add(other);
						}
					}
				}
			}
		}
	}
	
	/**
	 * With self true, the text is addressed to the dying player; otherwise it names them. Player
	 * and arrow deaths with a known killer use fixed text. Other causes read paired CURRENT and
	 * PAST config keys.
	 */
	private static String compileDeathmessage(boolean self, Player player, DeathCause cause)
	{

		String msg = "";
		
		if (cause == DeathCause.PLAYER && cause.getKiller() != null)
		{
			if (self) { msg = Utils.color("&eYou were &4MURDERED&e by " + cause.getKiller().getName() + " &4with " + getItemName(cause.getKiller()) + "."); }
			else { msg = Utils.color("&e" + player.getName() + " was &4MURDERED&e by " + cause.getKiller().getName() + " &4with " + getItemName(cause.getKiller()) + "."); }
			return msg;
		}
		
		if (cause == DeathCause.ARROW && cause.getKiller() != null)
		{
			if (self) { msg = Utils.color("&eYou were &4shot&e by " + cause.getKiller().getName() + " &4with a &ebow" + "."); }
			else { msg = Utils.color("&e" + player.getName() + " was &4shot&e by " + cause.getKiller().getName() + " &4with a &ebow" + "."); }
			return msg;
		}
		
		// Prefix for self messages. The configured "you" text is followed by a reset code so its
		// colour does not leak into the cause text.
		String you = Utils.color(plugin.getConfig().getString("Messages.INFO.YOU")) + " " + ChatColor.RESET;
		
		switch (cause)
		{
			case DROWN:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.DROWN")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.DROWN"));
			}
		
			case FALL:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.FELL")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.FELL"));
			}	
			
			case FIRE:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.BURNT")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.BURNT"));
			}
			
			case GIANT:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.GIANT")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.GIANT"));
			}
			
			case CACTUS:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.CACTUS")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.CACTUS"));
			}
			
			case EXPLOSION:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.EXPLODE")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.EXPLODE"));
			}
			
			case LAVA:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.LAVA")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.LAVA"));
			}
			
			case LIGHTNING:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.LIGHTNING")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.LIGHTNING"));
			}
			
			case MAGIC:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.MAGIC")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.MAGIC"));
			}
			
			case OTHER:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.OTHER")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.OTHER"));
			}
			
			// Both mob causes share the random zombie message list.
			case ZOMBIE: case PIGMAN:
			{
				return randomZombieMessage(self, player);
			}
			
			case POISON:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.POISON")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.POISON"));
			}
			
			case STARVATION:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.STARVE")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.STARVE"));
			}
			
			case SUICIDE:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.SUICIDE")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.SUICIDE"));
			}
			
			case VOID:
			{
				if (self) { return you + Utils.color(plugin.getConfig().getString("Messages.DEATH.CURRENT.VOID")); }
				return player.getName() + " " + Utils.color(plugin.getConfig().getString("Messages.DEATH.PAST.VOID"));
			}
			
			// Causes with no case, and PLAYER or ARROW without a killer, fall through to return
			// the empty string.
			default: break;
		}
		
		return msg;
	}
	
	/**
	 * Always builds the message in second person from the configured "you" text plus one random
	 * entry of Messages.DEATH.ZOMBIE. For other players it rewrites the text into third person.
	 */
	private static String randomZombieMessage(boolean self, Player player)
	{
		String msg = Utils.color(plugin.getConfig().getString("Messages.INFO.YOU")) + " ";
		msg += Utils.color(plugin.getConfig().getStringList("Messages.DEATH.ZOMBIE").get(Utils.random(0, plugin.getConfig().getStringList("Messages.DEATH.ZOMBIE").size() - 1)));
			
		if (self) { return Utils.color(msg); }
		else
		{
			// These replacements run in order on the second-person text. For example, "You were
			// bitten" becomes "You was bitten" and then "Steve was bitten" for a player named
			// Steve.
			msg = msg.replaceAll("were", "was");
			msg = msg.replaceAll(" yourself ", " himself ");
			msg = msg.replaceAll("as you", "as he");
			msg = msg.replaceAll(" you ", " " + player.getName() + " ");
			msg = msg.replaceAll("You ", player.getName() + " ");
			msg = msg.replaceAll(" yours", " his");
			msg = msg.replaceAll("need ", "needs ");
			return Utils.color(msg);
		}
	}
	
	/**
	 * Builds the weapon phrase used in murder messages from the type of the item in the killer's
	 * hand.
	 */
	private static String getItemName(Player player)
	{
		String prefix = "&4a";
		if (player.getItemInHand() == null) { return "&eTHEIR BARE FISTS"; }
		// The enum name is lowercased with underscores turned into spaces, so DIAMOND_SWORD
		// becomes "diamond sword".
		String itemName = player.getItemInHand().getType().toString().toLowerCase().replaceAll("_", " ");
		
		// Chooses the article from the first letter: IRON_AXE gives "&4an iron axe", while
		// STONE_SWORD keeps "&4a stone sword".
		if (itemName.startsWith("a") || itemName.startsWith("e") || itemName.startsWith("i") || itemName.startsWith("o") || itemName.startsWith("u"))
		{
			prefix += "n";
		}
		
		// Fixed names for specific items take priority over the generic phrase. The two checks on
		// type id 351 tell items apart by durability value.
		if (player.getItemInHand().getType() == Material.AIR) { return "&eTHEIR BARE FISTS"; }
		else if (player.getItemInHand().getType() == Material.PAPER) { return "a &ebandage"; }
		else if (player.getItemInHand().getTypeId() == 351 && player.getItemInHand().getDurability() == 1) { return "&ehealing ointment"; }
		else if (itemName.equals("shears")) { return "a &escissors"; }
		else if (player.getItemInHand().getTypeId() == 351 && player.getItemInHand().getDurability() == 10) { return "&eantibiotics"; }
		else if (player.getItemInHand().getType() == Material.COCOA) { return "&ecocoa beans"; }
		
		return prefix + " " + itemName;
	}
}

/*
 * Turns player deaths into stats rows and greets players who join. When an entity caused the death
 * and a player is credited, the three-argument addKilled records killer, victim and the held item.
 * Any other entity death goes to the two-argument form with the damager's type. A death from a
 * listed environmental cause is recorded with a fixed phrase. Item and entity names come from
 * their enum names, lowercased with underscores turned into spaces, then get "a" or "an".
 */
package com.telbevik.gmail.PVPStats;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

	private PVPStats stats;
	
	public PlayerListener(PVPStats main) {
		stats = main;
	}

	@EventHandler
	private void onPlayerDeath(PlayerDeathEvent event) {
		Player dead = event.getEntity();
		// This may be null; null fails both instanceof checks below, so such a death records
		// nothing.
		EntityDamageEvent damageEvent = dead.getLastDamageCause();
		
		if(damageEvent instanceof EntityDamageByEntityEvent) {
			// getKiller is null when no player is credited, so entity deaths without a player
			// killer take the PVE branch.
			if(dead.getKiller() instanceof Player) {
				Player theKiller = dead.getKiller();
				String killedWith = getItemName(theKiller.getItemInHand().getType());
				String prefix;
				// Only the first letter decides the article, and only lowercase vowels are
				// checked, which works because getItemName lowercases. For example, "iron sword"
				// gives "an iron sword" and "stone block" gives "a stone block".
				if(!(killedWith.startsWith("a") || killedWith.startsWith("e") || killedWith.startsWith("i") || killedWith.startsWith("o") || killedWith.startsWith("u"))) {
					prefix = "a ";
				} else {
					prefix = "an ";
				}
				// The bare-hand phrase takes no article; otherwise it would get "a ".
				if(killedWith.equals("their bare fists")) {
					prefix = "";
				}
				stats.getManager().addKilled(dead.getName(), theKiller.getName(), prefix + killedWith);
			} else {
				// The damager is the entity that dealt the final hit, so its type name is
				// recorded; for example, CAVE_SPIDER becomes "a cave spider".
				String monsterKiller = getMonsterName(((EntityDamageByEntityEvent) damageEvent).getDamager());
				String prefix;
				if(!(monsterKiller.startsWith("a") || monsterKiller.startsWith("e") || monsterKiller.startsWith("i") || monsterKiller.startsWith("o") || monsterKiller.startsWith("u"))) {
					prefix = "a ";
				} else {
					prefix = "an ";
				}
				stats.getManager().addKilled(dead.getName(), prefix + monsterKiller);
			}
		} else {
			// Any cause without a branch below records nothing.
			if(damageEvent instanceof EntityDamageEvent) {
				if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.CONTACT)) {
					stats.getManager().addKilled(dead.getName(), "a cactus");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)) {
					stats.getManager().addKilled(dead.getName(), "TNT");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.DROWNING)) {
					stats.getManager().addKilled(dead.getName(), "water. Lots of water");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)) {
					stats.getManager().addKilled(dead.getName(), "a big boom");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
					stats.getManager().addKilled(dead.getName(), "gravity");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.FALLING_BLOCK)) {
					stats.getManager().addKilled(dead.getName(), "a large falling object");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.FIRE)) {
					stats.getManager().addKilled(dead.getName(), "fire");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK)) {
					// FIRE and FIRE_TICK share one phrase.
					stats.getManager().addKilled(dead.getName(), "fire");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.LAVA)) {
					stats.getManager().addKilled(dead.getName(), "lava");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.LIGHTNING)) {
					stats.getManager().addKilled(dead.getName(), "lightning");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.MAGIC)) {
					stats.getManager().addKilled(dead.getName(), "magic");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.POISON)) {
					stats.getManager().addKilled(dead.getName(), "poison");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.STARVATION)) {
					stats.getManager().addKilled(dead.getName(), "a lack of food");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.SUFFOCATION)) {
					stats.getManager().addKilled(dead.getName(), "suffocation");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.SUICIDE)) {
					stats.getManager().addKilled(dead.getName(), "themselves");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.VOID)) {
					stats.getManager().addKilled(dead.getName(), "an endless fall");
				} else if(damageEvent.getCause().equals(EntityDamageEvent.DamageCause.WITHER)) {
					stats.getManager().addKilled(dead.getName(), "withering away");
				} 
			}
		}
	}
	
	@EventHandler
	private void onPlayerJoin(PlayerJoinEvent event) {
		// Blank lines before and after set the two-line notice apart in chat.
		event.getPlayer().sendMessage("");
		// The website is named only when the website key is set; otherwise a generic line is sent.
		if(stats.getConfig().getString("website") != null) {
			event.getPlayer().sendMessage(ChatColor.GOLD + "This server is running PVPStats by ExampleDev (SampleAuthor)");
			event.getPlayer().sendMessage(ChatColor.GOLD + "Visit our webpage at " + ChatColor.LIGHT_PURPLE + stats.getConfig().getString("website") + ChatColor.GOLD + " in order to check your PVP and PVE stats.");
		} else {
			event.getPlayer().sendMessage(ChatColor.GOLD + "This server is running PVPStats by ExampleDev (SampleAuthor)");
			event.getPlayer().sendMessage(ChatColor.GOLD + "Visit our webpage in order to check your PVP and PVE stats.");
		}
		event.getPlayer().sendMessage("");
	}
	
	/**
	 * Examples: DIAMOND_SWORD gives "diamond sword", and a block material such as STONE gives
	 * "stone block".
	 */
	public String getItemName(Material m) {
		String item = m.toString().toLowerCase();
		
		if(m.isBlock())
			item += " block";
		
		item = item.replaceAll("_", " ");
		
		// An empty hand reports AIR, which gets the block suffix, so "air block" is replaced with
		// the bare-fist phrase.
		if(item.equals("air block"))
			item = "their bare fists";
		
		return item;
	}
	
	public String getMonsterName(Entity e) {
		String name = e.getType().toString().toLowerCase();
		name = name.replaceAll("_", " ");
		return name;
	}
}

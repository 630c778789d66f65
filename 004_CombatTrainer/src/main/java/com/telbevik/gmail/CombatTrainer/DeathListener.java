/*
 * Awards combat-training XP when a player kills an entity: on each entity death it checks that the
 * last damage came from a player, requires the CombatTrainer.train permission, looks up a
 * configured XP value for the victim's type and adds it to the killer's total in the plugin's
 * shared XP map. The killer is told +XP or -XP, and the configured level-up or level-down message
 * is also sent when the value from XP.equivalentLevel changes. The killer's map entry is created
 * at zero on their first counted kill.
 */
package com.telbevik.gmail.CombatTrainer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class DeathListener implements Listener{

	private Main plugin;

	public DeathListener(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	private void onDeath(EntityDeathEvent e) {

		// Deaths from fire, falls or other causes without an entity are ignored, since only a
		// damage-by-entity cause names a damager.
		if(e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
			// The damager must itself be a Player, so a kill whose last hit came from a projectile
			// or a mob grants nothing.
			if(((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager() instanceof Player) {

				if(!plugin.getPerms().hasPermission((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager(), "CombatTrainer.train")) {

					((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager()).sendMessage(ChatColor.YELLOW + "You can't train as you don't have the permission " + ChatColor.WHITE + "CombatTrainer.train");
					return;
				}

				int xp = 0;

				switch(e.getEntity().getType()) {

				// Projectiles, items and other non-creature types end handling silently; types in
				// neither case list fall out of the switch with no effect.
				case DROPPED_ITEM:
				case EXPERIENCE_ORB:
				case ARROW:
				case SNOWBALL:
				case FIREBALL:
				case SMALL_FIREBALL:
				case ENDER_PEARL:
				case ENDER_SIGNAL:
				case THROWN_EXP_BOTTLE:
				case PRIMED_TNT:
				case ENDER_CRYSTAL:
				case FIREWORK:
				case SPLASH_POTION:
				case EGG:
				case FALLING_BLOCK:
				case FISHING_HOOK:
				case WEATHER:
					return;
				case PAINTING:
				case ITEM_FRAME:
				case BOAT:
				case MINECART:
				case MINECART_CHEST:
				case MINECART_FURNACE:
				case MINECART_TNT:
				case MINECART_HOPPER:
				case MINECART_MOB_SPAWNER:
				case CREEPER:
				case SKELETON:
				case SPIDER:
				case GIANT:
				case ZOMBIE:
				case SLIME:
				case GHAST:
				case PIG_ZOMBIE:
				case ENDERMAN:
				case CAVE_SPIDER:
				case SILVERFISH:
				case BLAZE:
				case MAGMA_CUBE:
				case ENDER_DRAGON:
				case WITHER:
				case BAT:
				case WITCH:
				case PIG:
				case SHEEP:
				case COW:
				case CHICKEN:
				case SQUID:
				case WOLF:
				case MUSHROOM_COW:
				case SNOWMAN:
				case OCELOT:
				case IRON_GOLEM:
				case VILLAGER:
				case PLAYER:
					// A missing config key reads as 0, which counts as a loss and prints -XP; for
					// example, Entity_XP.ZOMBIE set to 5 adds 5 to the killer's total.
					xp = plugin.getConfig().getInt("Entity_XP." + e.getEntity().getType());
					if(xp > 0) {
						((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager()).sendMessage(ChatColor.GREEN + "+XP");
					} else {
						((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager()).sendMessage(ChatColor.RED + "-XP");
					}
					// Names are lower-cased so the keys match those Main creates from the player
					// lists.
					String p = ((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager()).getName().toLowerCase();

					if(!plugin.XP.containsKey(p)) {
						plugin.XP.put(p, 0);
					}

					// XP_Function is evaluated on the total before and after the addition, and
					// only a difference between the two results sends a message.
					int lev = XP.equivalentLevel(plugin.getConfig().getString("XP_Function"), plugin.XP.get(p));
					plugin.XP.put(p, plugin.XP.get(p) + xp);
					int newlev = XP.equivalentLevel(plugin.getConfig().getString("XP_Function"), plugin.XP.get(p));

					if(newlev > lev) {
						((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager()).sendMessage(ChatColor.GREEN + plugin.getConfig().getString("Messages.LEVEL_UP"));
					} else if(newlev < lev) {
						((Player) ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager()).sendMessage(ChatColor.RED + plugin.getConfig().getString("Messages.LEVEL_DOWN"));
					}
				}
			}
		}
	}
}

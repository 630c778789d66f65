/*
 * Handles entity deaths in the plugin's configured worlds and skips EntityManager NPCs. It removes
 * vanilla experience and drops and puts in the list from Utils.getDrops. When a player made the
 * kill and SQL storage is on, it raises that player's life and career kill counters for giants,
 * zombies and pigmen.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.Utils;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class mobDeathListener implements Listener {
	private main m;
	
	public mobDeathListener (main m) {
		this.m = m;
	}
	@EventHandler
	private void onDeath(EntityDeathEvent e) {
		if (!m.worlds.contains(e.getEntity().getWorld().getName())) {
			return;
		}
		// checks if mob is associated with EntityManager, returns if true
		if (m.getEntityManager().isNPC(e.getEntity())) {
			return;
		}
		
		// Vanilla experience and drops are wiped first, so a null list from Utils.getDrops leaves
		// the mob dropping nothing.
		e.setDroppedExp(0);
		e.getDrops().clear();
		List<ItemStack> drops = Utils.getDrops(e.getEntity());
		if (drops != null) {
			e.getDrops().addAll(drops);
		}
		// getKiller is only set when a player dealt the kill, and the counters are keyed by that
		// player's name.
		if (e.getEntity().getKiller() != null && m.isSql()) {
			String name = e.getEntity().getKiller().getName();
			
			
			switch (e.getEntity().getType()) {
				// Each counter is read, cast to Long, incremented and written back, so a stored 4
				// becomes 5, and the life and career columns rise together.
				case GIANT: m.getSqlManager().set("statistics", name, "giant_kills_life", (Long)m.getSqlManager().get("statistics", name, "giant_kills_life")+1);
							m.getSqlManager().set("statistics", name, "giant_kills_career", (Long)m.getSqlManager().get("statistics", name, "giant_kills_career")+1);
							break;
				case ZOMBIE: m.getSqlManager().set("statistics", name, "zombie_kills_life", (Long)m.getSqlManager().get("statistics", name, "zombie_kills_life")+1);
							m.getSqlManager().set("statistics", name, "zombie_kills_career", (Long)m.getSqlManager().get("statistics", name, "zombie_kills_career")+1);
							break;
				case PIG_ZOMBIE: m.getSqlManager().set("statistics", name, "pigman_kills_life", (Long)m.getSqlManager().get("statistics", name, "pigman_kills_life")+1);
							m.getSqlManager().set("statistics", name, "pigman_kills_career", (Long)m.getSqlManager().get("statistics", name, "pigman_kills_career")+1);
							break;
				// A player's death is a PlayerDeathEvent too; playerDeathListener counts that kill.
				default:
							break;
			}
		}
	}
}

/*
 * Filters creature spawns in the configured worlds. Spawns on a banned block are cancelled, and a
 * cow, pig or wolf may rarely pass when its config flag is on. Every other spawn is cancelled and
 * sometimes replaced by a pigman, a single animal from typeRan, or a zombie horde. The flags are
 * read once in the constructor, while the world list, banned blocks and pack sizes come from
 * Utils.m on each event.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.Utils;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class mobSpawnListener implements Listener {
	private boolean pigs, cows, pigmen, wolves;
	private int pigSpawn;
	/**
	 * Set only while this listener spawns its own replacement, because spawnEntity fires a nested
	 * spawn event into onSpawn before it returns.
	 */
	private boolean replacing;
	public mobSpawnListener(main m) {
		FileConfiguration config = m.getConfig();
		this.pigs = config.getBoolean("Effects.PIGS");
		this.cows = config.getBoolean("Effects.COWS");
		this.pigmen = config.getBoolean("Effects.PIGMEN");
		this.wolves = config.getBoolean("Effects.WOLVES");
		this.pigSpawn = config.getInt("Pigman.SPAWN");
	}
	@EventHandler
	private void onSpawn(CreatureSpawnEvent e) {
		if (e.getEntity() == null || e.getLocation() == null || Utils.m == null) {
			e.setCancelled(true);
			return;
		}
		// checks if mob is associated with EntityManager, returns if true
		if (Utils.m.getEntityManager().isNPC(e.getEntity())) {
			return;
		}
		
		if (!Utils.m.worlds.contains(e.getEntity().getWorld().getName())) {
			return;
		}
		// Each banned entry is parsed as a numeric block type id and compared with the block
		// directly under the spawn point.
		for (String str : Utils.m.getConfig().getStringList("Blocks.BANNED")) {
			int id = Integer.parseInt(str);
			if (e.getLocation().getBlock().getRelative(BlockFace.DOWN).getTypeId() == id) {
				e.setCancelled(true);
				return;
			}
		}
		
		// A replacement spawned below stays.
		if (replacing) {
			return;
		}
		if (e.getEntityType() == EntityType.COW && cows && Utils.random(0, 70) == 1) {
			return;
		}
		if (e.getEntityType() == EntityType.PIG && pigs && Utils.random(0, 70) == 1) {
			return;
		}
		if (e.getEntityType() == EntityType.WOLF && wolves && Utils.random(0,  70) == 1) {
			return;
		}
		
		
		// Past this point the natural mob never appears, and anything seen instead comes from the
		// branches below.
		e.setCancelled(true);
		
		if (Utils.random(0, 50) == 1 && e.getLocation().getZ() <= pigSpawn && pigmen) {
			Utils.createZombie(EntityType.PIG_ZOMBIE, e.getLocation());
			return;
		}
		
		if (Utils.random(0, 30) == 1) {
			
			// Squids and bats are already cancelled, so they just vanish here instead of being
			// replaced.
			if (e.getEntityType() == EntityType.SQUID || e.getEntityType() == EntityType.BAT) {
				return;
			}
			
			// getLocation() returns a copy, so keep one instance for the height adjustment
			Location loc = e.getLocation();
			if (e.getEntityType() == EntityType.SPIDER || e.getEntityType() == EntityType.SILVERFISH) {
				loc.setY(loc.getY()+2);
			}
			EntityType et = typeRan();
			if (et != EntityType.ZOMBIE) {
				replacing = true;
				e.getEntity().getWorld().spawnEntity(loc, et);
				replacing = false;
				return;
			}
			Utils.spawnHorde(Utils.random(Utils.m.getZombiePackMin(), Utils.m.getZombiePackMax()), loc, EntityType.ZOMBIE);

		}
	}
	/**
	 * A roll of 4 or more, or 0, yields a zombie, while 3, 2 or 1 yields a pig, cow or wolf if
	 * that flag is on and a zombie otherwise.
	 */
	private EntityType typeRan() {
		int r = Utils.random(0, 200);
		if (r >= 4) return EntityType.ZOMBIE;
		if (r == 3 && pigs) return EntityType.PIG;
		if (r == 2 && cows) return EntityType.COW;
		if (r == 1 && wolves) return EntityType.WOLF;
		return EntityType.ZOMBIE;
	}
}

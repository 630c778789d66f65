/*
 * Acts only in the configured worlds, where it cancels entity combustion and lets landing
 * snowballs and ender pearls draw zombies to the impact point through Utils.attractZombies.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.TargetCause;
import com.telbevik.gmail.MyZ.utils.Utils;

import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ZombieListener implements Listener {

	private main m;
	
	
	public ZombieListener(main m) {
		this.m = m;
	}
	
	@EventHandler
	private void onCombust(EntityCombustEvent e) {
		if(!m.worlds.contains(e.getEntity().getWorld().getName())) return;
		// Cancels combustion for any entity type, not only zombies.
		e.setCancelled(true);
	}
	
	
	@EventHandler
	private void onProjectileHit(ProjectileHitEvent e) {
		if(!m.worlds.contains(e.getEntity().getWorld().getName())) return;
		if(e.getEntity() instanceof Snowball) {
			Utils.attractZombies(e.getEntity().getLocation(), TargetCause.SNOWBALL);
		} else if(e.getEntity() instanceof EnderPearl) {
			TargetCause tc = TargetCause.EXPLOSION;
			// Pearls use the EXPLOSION cause; the shooter is attached only when it is a player.
			if(e.getEntity().getShooter() != null && e.getEntity().getShooter() instanceof Player) {
				tc.setPlayer((Player)e.getEntity().getShooter());
			}
			Utils.attractZombies(e.getEntity().getLocation(), tc);
			
		}
	}

}

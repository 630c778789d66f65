/*
 * Lets a player holding a stick stack entities: the first one picked waits in a per-player map,
 * and the next valid target becomes its mount. Stick hits pick or mount entities, and
 * right-clicking air does the same with the player himself. Right-clicking a block drops the
 * waiting pick, and quit or kick events purge any entries involving that player.
 */
package com.telbevik.gmail.TotemPoles;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class listener implements Listener {

	/**
	 * Maps each player to the entity he picked as a rider and is waiting to mount; holds at most
	 * one pick per player.
	 */
	private Map<Player, Entity> stacking = new HashMap<Player, Entity>();
	
	@EventHandler
	private void onClick(EntityDamageByEntityEvent e){
		if(e.getDamager() instanceof Player && (e.getEntity() instanceof LivingEntity || e.getEntity() instanceof Player)){
			Player p = (Player) e.getDamager();
			if(p.getItemInHand().getType() == Material.STICK){
				// Links only if the pick is alive, is not the struck entity, the target carries
				// nobody, and the target is not already riding the pick, which would form a loop.
				if(stacking.containsKey(p) && !stacking.get(p).isDead() && !stacking.get(p).equals(e.getEntity())
						&& e.getEntity().getPassenger() == null
						&& (e.getEntity().getVehicle() == null || !e.getEntity().getVehicle().equals(stacking.get(p)))){
					// Moves the rider to the mount's location before seating it.
					stacking.get(p).teleport(e.getEntity());
					e.getEntity().setPassenger(stacking.get(p));
					p.sendMessage("Linked!");
					stacking.remove(p);
				}else{
					// A new pick is stored only if it is not riding anything; otherwise any
					// earlier pick stays pending.
					if(e.getEntity().getVehicle() == null){
						stacking.put(p, e.getEntity());
						p.sendMessage("Now select it's vehicle.");
					}
				}
				// Cancelled for every stick hit, so selecting never deals damage.
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private void onInteract(PlayerInteractEvent e){
		Player p = e.getPlayer();
		// Right-clicking air makes the player the vehicle, or the pick if none is pending or he
		// already carries someone.
		if(e.getAction() == Action.RIGHT_CLICK_AIR && p.getItemInHand().getType() == Material.STICK && p.getVehicle() == null){
			if(stacking.containsKey(p) && !stacking.get(p).isDead() && !stacking.get(p).equals(p) && p.getPassenger() == null){
				stacking.get(p).teleport(p);
				p.setPassenger(stacking.get(p));
				p.sendMessage("Linked!");
				stacking.remove(p);
			}else{
				stacking.put(p, p);
				p.sendMessage("Now select your vehicle.");
			}
			e.setCancelled(true);
		}else if(e.getAction() == Action.RIGHT_CLICK_BLOCK && stacking.containsKey(p) && p.getItemInHand().getType() == Material.STICK){
			stacking.remove(p);
			p.sendMessage("Cleared.");
		}
	}
	
	@EventHandler
	private void onLeave(PlayerQuitEvent e){
		remove(e.getPlayer());
	}
	
	@EventHandler
	private void onKicked(PlayerKickEvent e){
		remove(e.getPlayer());
	}
	
	/**
	 * Removes the player's own pick and any pick that is the player himself.
	 */
	private void remove(Player player){
		if(stacking.containsKey(player))
			stacking.remove(player);
		if(stacking.containsValue(player)){
			// drop every pending selection that points at the leaving player
			stacking.values().removeIf(selected -> selected.equals(player));
			return;
		}
	}
	
}

/*
 * Turns ender pearl teleports in listed worlds into explosions at the landing point, when the
 * constructor flag enables it.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.utils.Utils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class enderListener   implements Listener{

	private boolean explosions = true;
	
	public enderListener(boolean b){
		explosions = b;
	}
	@EventHandler
	private void enderGrenades(PlayerTeleportEvent e){
		// Worlds not named in Utils.m.worlds are left untouched.
		if(!Utils.m.worlds.contains(e.getPlayer().getWorld().getName()))return;
		if(e.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL){
			if(explosions == true){
				Utils.createExplosion(e.getTo());
				// Cancelling the teleport keeps the player where they threw from.
				e.setCancelled(true);
			}
		}
	}
}

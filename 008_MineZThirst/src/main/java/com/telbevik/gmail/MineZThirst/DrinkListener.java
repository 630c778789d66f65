/*
 * Feeds two player events into ThirstTask.renew: drinking a plain water bottle refills thirst for
 * players with thirst.renew, and each join lets renew decide whether to refill.
 */
package com.telbevik.gmail.MineZThirst;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class DrinkListener implements Listener {

	@EventHandler	
	private void onDrink(PlayerItemConsumeEvent e){
		
		Player p = e.getPlayer();
		if(p.hasPermission("thirst.renew")){
			// a potion with durability 0 is a plain water bottle
			if(e.getItem().getType() == Material.POTION)
				if(e.getItem().getDurability() == 0)
					ThirstTask.renew(p, false);					
		}
		
	}
		
	@EventHandler
	private void onJoin(PlayerJoinEvent e){
		
		Player p = e.getPlayer();
		// Passing true makes renew refill only when AUTO is on and addPlayer reports an unseen
		// name, so a returning player keeps their level.
		ThirstTask.renew(p, true);
		
	}
	
}

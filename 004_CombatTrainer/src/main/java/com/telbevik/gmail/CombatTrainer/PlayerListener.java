package com.telbevik.gmail.CombatTrainer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives a joining player without a training total a total of 0, as Main does at enable.
 */
public class PlayerListener implements Listener {

	private Main plugin;

	public PlayerListener(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	private void onJoin(PlayerJoinEvent e) {
		String p = e.getPlayer().getName().toLowerCase();
		if(!plugin.XP.containsKey(p)) {
			plugin.XP.put(p, 0);
		}
	}
}

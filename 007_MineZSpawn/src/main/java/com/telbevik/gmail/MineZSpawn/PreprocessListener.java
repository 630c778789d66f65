package com.telbevik.gmail.MineZSpawn;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;

public class PreprocessListener implements Listener {

	private Plugin plugin;

	public PreprocessListener(Plugin p) {
		this.plugin = p;
	}

	@EventHandler
	private void onPre(PlayerCommandPreprocessEvent e) {
		String message = e.getMessage();
		String cmd = message.toLowerCase();
		String desired = this.plugin.getConfig().getString("Command")
				.toLowerCase();
		// Whole-word match on the lower-cased message. With Command set to "spawn", "/spawn" and
		// "/spawn 2" match, while "/spawnpoint" does not.
		if (cmd.equals("/" + desired) || cmd.startsWith("/" + desired + " ")) {
			// Arguments stay in lower case after the rewrite.
			cmd = cmd.replaceFirst(desired, "minez spawn");
			e.setMessage(cmd);
		}
	}
}

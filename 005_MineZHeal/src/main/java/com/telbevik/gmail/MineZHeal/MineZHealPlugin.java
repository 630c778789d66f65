/*
 * Saves the default config.yml if none exists and registers the Heal listener.
 */
package com.telbevik.gmail.MineZHeal;

import org.bukkit.plugin.java.JavaPlugin;

public class MineZHealPlugin extends JavaPlugin {
	@Override
	public void onEnable() {
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new Heal(this), this);
	}
}

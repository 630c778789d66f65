/*
 * Registers the stacking listener when the plugin is enabled.
 */
package com.telbevik.gmail.TotemPoles;

import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {

	public void onEnable(){
		getServer().getPluginManager().registerEvents(new listener(), this);
	}
	
}

/*
 * Starts and stops the plugin. On enable it loads the config, sets up permissions, starts metrics,
 * registers the command executor and starts the hopper task; on disable it cancels its scheduled
 * tasks.
 */
package com.telbevik.gmail.MobHoppers;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private PermissionsManager manager;
	
	public void onEnable() {
		// Writes the default config only if none exists, and the reload that follows reads from
		// disk so a plugin reload picks up edits.
		this.saveDefaultConfig();
		this.reloadConfig();
		this.manager = new PermissionsManager(this);
		// Permissions must be set up before metrics, because the metrics plotter is named after
		// the permission system in use.
		this.manager.setup();
		this.initializeMetrics();
		this.initializeCommands();
	}
	
	public void onDisable() {
		// Cancelling here stops the hopper timer, so the reload command's re-enable does not leave
		// two timers running.
		this.getServer().getScheduler().cancelTasks(this);
	}
	
	public PermissionsManager getPerms() {
		return this.manager;
	}
	
	private void initializeCommands() {
		CommandListener c = new CommandListener(this);
		this.getCommand("mh").setExecutor(c);
		this.getCommand("mh disable").setExecutor(c);
		this.getCommand("mh reload").setExecutor(c);
		new HopperListener(this);
	}
	
    private void initializeMetrics() {
        try {
            Metrics metrics = new Metrics(this);
            Metrics.Graph graph = metrics.createGraph("Permission Plugin Usage");
 
            graph.addPlotter(new Metrics.Plotter(this.getPerms().getUsedPermissionsSystemType().getName()) {
 
                @Override
                public int getValue() {
                    return 1;
                }
 
            });
 
            // Start Metrics
            metrics.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
}

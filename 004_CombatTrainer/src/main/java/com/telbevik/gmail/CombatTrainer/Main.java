/*
 * Keeps each player's combat XP total in an in-memory map keyed by lower-cased name, stored in
 * XP.bin in the data folder through SLAPI. On enable it writes and reloads the default config,
 * sets up permissions and metrics, and binds the ct command. If XP.bin is absent it seeds every
 * known player at zero; otherwise it loads the map from the file. It then adds any missing players
 * at zero, saves the map and registers the listeners that update it. The map is saved again on
 * disable.
 */
package com.telbevik.gmail.CombatTrainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private PermissionsManager manager;
	/**
	 * Public so DeathListener can change totals directly; load replaces the whole map object
	 * rather than filling it.
	 */
	public Map<String,Integer> XP = new HashMap<String,Integer>();

	public void onEnable() {
		this.saveDefaultConfig();
		this.reloadConfig();
		// The permissions manager must exist before initializeMetrics runs, because metrics asks
		// it for the permission system's name.
		this.manager = new PermissionsManager(this);
		manager.setup();
		initializeMetrics();
		initializeCommands();
		if(firstRun()) {
			setup();
		} else {
			load();
		}
		addNewUsers();
		// Listeners are registered only after the map has been loaded and extended, so the first
		// events already see saved totals.
		initializeEvents();
	}
	
	@SuppressWarnings("unchecked")
	public void load() {
		try {
			// On any failure the map keeps its previous contents, and the unreadable file is moved
			// to XP.bin.bad so the next save does not write over the totals it holds.
			XP =  ((Map<String, Integer>)SLAPI.load(getDataFolder() + File.separator + "XP.bin"));
		} catch (Exception e) {
			getLogger().severe("Unable to load XP.bin, kept as XP.bin.bad: " + e.getMessage());
			new File(getDataFolder(), "XP.bin").renameTo(new File(getDataFolder(), "XP.bin.bad"));
		}
	}

	public void save() {
		try {
			SLAPI.save(XP, getDataFolder() + File.separator + "XP.bin");
		} catch (Exception e) {
			getLogger().severe("Unable to save XP.bin: " + e.getMessage());
		}
	}

	private boolean firstRun() {
		File XPFile = new File(getDataFolder() + File.separator + "XP.bin");
		if(!XPFile.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	private void setup() {
		List<String> players = getAllPlayers();
		for(String s:players) {
			XP.put(s, 0);
		}
		save();
	}
	
	private void addNewUsers() {
		List<String> players = getAllPlayers();
		List<String> newPlayers = new ArrayList<String>();
		
		for(String s:players) {
			if(!XP.containsKey(s)) {
				newPlayers.add(s);
			}
		}
		
		// New names are gathered first and inserted afterwards, so the map is not changed while it
		// is being checked.
		for(String s:newPlayers) {
			XP.put(s, 0);
		}
	    save();
	}
	
	private List<String> getAllPlayers() {
		List<String> players = new ArrayList<String>();
		
		for(Player p:Bukkit.getOnlinePlayers()) {
			players.add(p.getName().toLowerCase());
		}
		
		for(OfflinePlayer p:Bukkit.getOfflinePlayers()) {
			if(!players.contains(p.getName())) {
				players.add(p.getName().toLowerCase());
			}
		}
		return players;
	}

	public void onDisable() {
		// This plugin's pending scheduled tasks are cancelled before the final save.
		getServer().getScheduler().cancelTasks(this);
		save();
	}

	public PermissionsManager getPerms() {
		return manager;
	}



	private void initializeCommands() {
		CommandListener c = new CommandListener(this);
		getCommand("ct").setExecutor(c);
	}

	private void initializeEvents() {
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		getServer().getPluginManager().registerEvents(new DeathListener(this), this);
	}

	private void initializeMetrics() {
		try {
			Metrics metrics = new Metrics(this);
			Metrics.Graph graph = metrics.createGraph("Permission Plugin Usage");
			graph.addPlotter(new Metrics.Plotter(getPerms().getUsedPermissionsSystemType().getName()) {

				@Override
				public int getValue() {
					// Reports a constant 1 under the name of the permission system in use.
					return 1;
				}
			});
			metrics.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
}

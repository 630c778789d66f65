/*
 * Starts the thirst system by loading the names of players already seen from log.thirst in the
 * data folder, registering the listener and scheduling ThirstTask. The name list is static state
 * that ThirstTask reaches through addPlayer. It is written back with Java serialization whenever a
 * new name is added and again on disable.
 */
package com.telbevik.gmail.MineZThirst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class MineZThirstPlugin extends JavaPlugin {

	private static Plugin instance;
	private static List<String> players = new ArrayList<String>();
	
	public void onEnable(){

		saveDefaultConfig();
		// instance must be set before the load below, because the data folder path and the static
		// addPlayer and save code read it.
		instance = this;
		
		try{
			// If the file is missing or unreadable, the warning is logged and players stays the
			// empty list it started as, so every player counts as new.
			players = (List<String>)(load(instance.getDataFolder() + File.separator + "log.thirst"));
		}catch(Exception e){
			getLogger().warning("Could not load log: " + e.getMessage());
		}		
		getServer().getPluginManager().registerEvents(new DrinkListener(), this);		
		// The timer starts with no delay and repeats every DELAY ticks, and the ThirstTask
		// constructor reads its other settings from the config here.
		getServer().getScheduler().runTaskTimer(this, new ThirstTask(this), 0, getConfig().getLong("DELAY"));	
		enableMetrics();
		
	}
	
	private void enableMetrics(){
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void onDisable(){
		reloadConfig();
		try{
			save(players, instance.getDataFolder() + File.separator + "log.thirst");
		}catch(Exception e){
			instance.getLogger().warning("Could not save log: " + e.getMessage());
		}
		
	}
	
	// records a player's first join; returns false if the player was already known
	public static boolean addPlayer(Player p){
		if(!players.contains(p.getName())){
			players.add(p.getName());
		}else{
			return false;
		}
		// Only a newly added name reaches this save, and a failed save just logs a warning while
		// the name stays in memory.
		try{
			save(players, instance.getDataFolder() + File.separator + "log.thirst");
		}catch(Exception e){
			instance.getLogger().warning("Could not save log: " + e.getMessage());
		}
		return true;
		
	}
	
	/**
	 * The stream truncates any existing file, so each save replaces the whole contents with one
	 * serialized object.
	 */
	public static void save(Object obj, String path) throws Exception{
		File f = new File(path);
		f.createNewFile();
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
		oos.writeObject(obj);
		oos.flush();
		oos.close();
	}
	
	public static Object load(String path) throws Exception{
		FileInputStream in = new FileInputStream(path);
		try{
			return new ObjectInputStream(in).readObject();
		}finally{
			in.close();
		}
	}
	
}

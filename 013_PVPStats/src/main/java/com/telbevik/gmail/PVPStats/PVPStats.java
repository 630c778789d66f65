/*
 * Plugin entry point. On enable it reads the database settings from config, builds the SQLManager,
 * registers the death and join listener, and binds both commands to the command executor. On
 * disable it closes the manager's connection and then the MySQL handle that the manager passed
 * back through setSQL.
 */
package com.telbevik.gmail.PVPStats;

import lib.PatPeter.SQLibrary.MySQL;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PVPStats extends JavaPlugin{
	
	private MySQL database;
	private SQLManager sql;
	
	public void onEnable() {
		String pword = getConfig().getString("sql.db_password");
		String ip = getConfig().getString("sql.ip_address");
		String port = getConfig().getString("sql.db_port");
		String name = getConfig().getString("sql.db_name");
		String user = getConfig().getString("sql.db_user");
		
		// The constructor connects at once, and only a successful open calls setSQL, so database
		// stays null if the connection fails.
		sql = new SQLManager(this, ip, port, name, user, pword);
		
		saveDefaultConfig();
		reloadConfig();
		
		PluginManager pluginManager = getServer().getPluginManager();
		pluginManager.registerEvents(new PlayerListener(this), this);
		getCommand("pvpstats").setExecutor(new CommandExecutor(this));
		getCommand("ps").setExecutor(new CommandExecutor(this));
	}

	public void onDisable() {
		reloadConfig();
		if(sql != null) {
			sql.disconnect();
			getLogger().warning("PVPStats has disconnected from the SQL database.");
		}
		if(database != null) {
			database.close();
			getLogger().warning("PVPStats has disconnected from the SQL server.");
		}
	}
	
	public SQLManager getManager() {
		return sql;
	}
	
	public MySQL getSQL() {
		return database;
	}
	
	public void setSQL(MySQL db) {
		database = db;
	}

}

package com.telbevik.gmail.PVPStats;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.MySQL;

public class SQLManager {
	
	private PVPStats stats;
	private String pword;
	private String ip;
	private String port;
	private String name;
	private String user;
	private MySQL sql;
	
	/**
	 * True if there is already a connection to the database.
	 * False if there is no connection yet established to the database.
	 */
	private boolean hasConnection;
	
	public SQLManager(PVPStats ps, String ip, String port, String name, String user, String pword) {
		stats = ps;
		this.pword = pword;
		this.ip = ip;
		this.port = port;
		this.name = name;
		this.user = user;
		connect();
	}
	
	/**
	 * Disconnect from the database.
	 */
	public void disconnect() {
		if(hasConnection) {
			if(sql.close())
				stats.getLogger().warning("PVPStats is terminating connection with the SQL database.");
			hasConnection = false;
		}
	}
	
	/**
	 * Establish a new connection to the database.
	 */
	public void connect() {
		Logger logger = stats.getLogger();
		sql = new MySQL(logger, "[PVPStats]", ip, port, name, user, pword);
		
		try {
			sql.open();
			logger.info("PVPStats has successfully connected to the SQL database!");
			hasConnection = true;
			stats.setSQL(sql);
		} catch (Exception e) {
			logger.severe(e.getMessage());
			logger.severe("PVPStats has failed to connect to the SQL database! Some features will be unavailable.");
			hasConnection = false;
		}
		
	}
	
	/**
	 * Checks for the connection status.
	 * 
	 * @return true if a connection to the database is available.
	 */
	public boolean connected() {
		return hasConnection;
	}
	
	/**
	 * Retrieves the user.
	 */
	public String getUser() {
		return user;
	}
	
	/**
	 * Retrieves the port to connect to in the SQL database. 
	 * 
	 */
	public String getPort() {
		return port;
	}
	

	/**
	 * Retrieves the name of the Database.
	 */
	public String getName() {
		return name;
	}
	
	
	
	/**
	 * Retrieves the IP of the database.
	 */
	public String getIP() {
		return ip;
	}

	/**
	 * Retrieves the password for the database connection.
	 */
	public String getPassword() {
		return pword;
	}
	
	public void addKilled(String whoDied, String whoKilled, String whatWith) {
		if(hasConnection) {
			try {
				sql.query("CREATE TABLE IF NOT EXISTS PVPStats (killer_name VARCHAR(16), victim_name VARCHAR(16), killed_with VARCHAR(20))");
				PreparedStatement insert = sql.prepare("INSERT INTO PVPStats (killer_name, victim_name, killed_with)VALUES (?, ?, ?)");
				try {
					insert.setString(1, whoKilled);
					insert.setString(2, whoDied);
					insert.setString(3, whatWith);
					insert.executeUpdate();
				} finally {
					insert.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addKilled(String whoDied, String whoKilled) {
		if(hasConnection) {
			try {
				sql.query("CREATE TABLE IF NOT EXISTS PVEStats (killer_name VARCHAR(25), victim_name VARCHAR(25))");
				PreparedStatement insert = sql.prepare("INSERT INTO PVEStats (killer_name, victim_name)VALUES (?, ?)");
				try {
					insert.setString(1, whoKilled);
					insert.setString(2, whoDied);
					insert.executeUpdate();
				} finally {
					insert.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}

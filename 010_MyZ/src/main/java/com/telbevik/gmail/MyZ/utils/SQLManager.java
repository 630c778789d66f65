/*
 * Stores per-player data in two MySQL tables, statistics and gamestate, both keyed by player_name,
 * through an SQLibrary MySQL connection. The constructor opens the connection and creates the
 * tables only if that succeeded; if it fails, it tells main to turn SQL off. Writes bind their
 * values into a PreparedStatement through query, and reads come back as a ResultSet from
 * queryResponse, which the caller reads and closes. Every SQLException is printed and turned into
 * false, null or a default value instead of being thrown.
 */
package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.MySQL;

public class SQLManager {

	private main m;
	/**
	 * Null until connect runs, and replaced by a fresh object on each connect call.
	 */
	private MySQL sql;

	public final Logger logger;
	public final String prefix;
	public final String hostname;
	public final String database;
	public final String username;
	public final String password;
	public final int port;
	
	/**
	 * Only connect sets this, and disconnect checks it before closing.
	 */
	private boolean connected;

	public SQLManager(main m, Logger logger, String prefix, String hostname, int port, String database, String username, String password) {
		this.m = m;
		this.logger = logger;
		this.prefix = prefix;

		this.hostname = hostname;
		this.port = port;

		this.database = database;
		this.username = username;
		this.password = password;
		
		// connect must run before setup, since setup's queries go through sql; without a
		// connection there is nothing to set up.
		connect();		
		if (connected)
			setup();
	}
	
	
	
	//////////////CHECK CONNECTION
	
	public void connect() {
		try {
			// Any exception from building or opening the connection lands in the catch, not only
			// SQLException.
			sql = new MySQL(logger, prefix, hostname, port, database, username, password);
			sql.open();
			
			logger.info("Successfully connected to MySQL.");
			
			connected = true;
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
			logger.warning("Could not connect to MySQL. Are you sure your information is correct?");
			connected = false;
			// Reports the failure back to main so it can stop relying on SQL.
			m.setSql(false);
		}
	}

	public void disconnect() {
		// Closes only when connect has created sql and opened it without an exception.
		if (sql != null) {
			if (connected) {
				logger.info("Successfully disconnected from MySQL.");
				sql.close();
			}
		}
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public void setup() {
		logger.info("Creating mySQL tables.");
	    	// A call with just a string resolves to the non-varargs query overload, so these
	    	// statements run through the library's own query instead of a PreparedStatement.
	    	boolean statisticsCreated = query("CREATE TABLE IF NOT EXISTS statistics (player_name VARCHAR(25) PRIMARY KEY, zombie_kills_life INT UNSIGNED, zombie_kills_record INT UNSIGNED, zombie_kills_career INT UNSIGNED, giant_kills_life INT UNSIGNED, giant_kills_record INT UNSIGNED, giant_kills_career INT UNSIGNED, pigman_kills_life INT UNSIGNED, pigman_kills_record INT UNSIGNED, pigman_kills_career INT UNSIGNED, player_kills_life INT UNSIGNED, player_kills_record INT UNSIGNED, player_kills_career INT UNSIGNED, player_heals_life INT UNSIGNED, deaths INT)");
	    	boolean gamestateCreated = query("CREATE TABLE IF NOT EXISTS gamestate (player_name VARCHAR(25) PRIMARY KEY, npc VARCHAR(6), rank INT UNSIGNED, rank_expiry DATE, time_kicked BIGINT UNSIGNED)");	    	
	    	
	    	// The two creations are independent, so the second runs even when the first fails, and
	    	// either false result logs this warning.
	    	if (!statisticsCreated || !gamestateCreated)
	    		logger.warning("SQL tables either could not be created or are already created.");
	}



	//////////////MANAGE DATA
	
	public void add(String name) {
		// Each table is checked separately so a row is inserted only where it is missing, keeping
		// the player_name primary key from rejecting a duplicate.
		// A new row's counters and rank start at 0 rather than NULL, so they read as numbers.
		if (!isIn("statistics", name)) {
			query("INSERT INTO statistics (player_name) VALUES (?)", name);
			// The fourteen zeros fill the fourteen SET placeholders in order, and name binds to
			// the fifteenth, the WHERE placeholder, so values and columns must stay aligned.
			query("UPDATE statistics SET zombie_kills_life = ?, zombie_kills_record = ?, zombie_kills_career = ?, giant_kills_life = ?, giant_kills_record = ?, giant_kills_career = ?, pigman_kills_life = ?, pigman_kills_record = ?, pigman_kills_career = ?, player_kills_life = ?, player_kills_record = ?, player_kills_career = ?, player_heals_life = ?, deaths = ? WHERE player_name = ?", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, name);
		}
		if (!isIn("gamestate", name)) {
			query("INSERT INTO gamestate (player_name) VALUES (?)", name);
			setRank(name, 0);
		}
	}

	public RankType setRank(String name, int rank) {
		// LIMIT 1 changes at most one row, and player_name is the primary key in any case.
		query("UPDATE gamestate SET rank = ? WHERE player_name = ? LIMIT 1", rank, name);
		return RankType.USER;
	}
	
	public RankType getRank(String name) {
		ResultSet rs = queryResponse("SELECT * FROM gamestate WHERE player_name = ? LIMIT 1", name);
		
		// If no row matches, getInt gives 0, so the rank is read as 0.
		return RankType.valueOf(getInt(rs, "rank"));
	}
	
	
	///////////////PULL INFO FROM SQL
	
	private int getInt(ResultSet r, String name) {
		// Closing r here also closes its statement, because queryResponse set closeOnCompletion.
		try (r) {
			if (r.next())
				return r.getInt(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private long getLong(ResultSet r, String name) {
		try {
			// Reads only the first row and returns 0 when there is no row or an error occurs; it
			// leaves r open for the caller, as do the getters below.
			if (r.next())
				return r.getLong(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private String getString(ResultSet r, String name) {
		try {
			if (r.next())
				return r.getString(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private boolean getBoolean(ResultSet r, String name) {
		try {
			if (r.next())
				return r.getBoolean(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private Date getDate(ResultSet r, String name) {
		try {
			if (r.next())
				return r.getDate(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private double getDouble(ResultSet r, String name) {
		try {
			if (r.next())
				return r.getDouble(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private Time getTime(ResultSet r, String name) {
		try {
			if (r.next())
				return r.getTime(name);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


	//////////////QUERY
	
	private boolean query(String cmd) {
		try {
			// Returns true whenever no SQLException was thrown, and the library's result is
			// discarded.
			sql.query(cmd);
			return true;
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	private ResultSet queryResponse(String cmd) {
		try {
			return sql.query(cmd);
		}
		catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean query(String cmd, Object... params) {
		// The statement is closed once it has run, since nothing is read back from it.
		try (PreparedStatement ps = prepare(cmd, params)) {
			ps.execute();
			return true;
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	private ResultSet queryResponse(String cmd, Object... params) {
		try {
			PreparedStatement ps = prepare(cmd, params);
			// The statement closes with its result set, which the caller closes once read.
			ps.closeOnCompletion();
			return ps.executeQuery();
		}
		catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private PreparedStatement prepare(String cmd, Object... params) throws SQLException {
		PreparedStatement ps = sql.getConnection().prepareStatement(cmd);
		// JDBC parameters are 1-based, so params[0] binds to the first ?; in add's update,
		// params[14], the name, binds to ?15.
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
	
	
	//////////////CUSTOM
	
	private boolean isIn(String table, String name) {
		// table goes into the SQL text because placeholders cannot stand for table names, while
		// name is bound; the method is true when at least one row matches.
		try (ResultSet rs = queryResponse("SELECT * FROM " + table + " WHERE player_name = ? LIMIT 1", name)) {
			return rs.next();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}



	////////////////EASY SUPPORT
	
	public void set(String table, String name, String field, Object value) {
		// table and field are pasted into the SQL text, and only value and name are bound as
		// parameters.
		query("UPDATE " + table + " SET " + field + " = ? WHERE player_name = ? LIMIT 1", value, name);
	}

	public Object get(String table, String name, String field) {
		try (ResultSet rs = queryResponse("SELECT * FROM " + table + " WHERE player_name = ? LIMIT 1", name)) {
			if (rs.next())
				return rs.getObject(field);
		}
		catch(SQLException e) {
			e.printStackTrace();
		}
		
		// When no row matches or an error occurs, the caller gets the Integer 0 instead of null.
		return 0;
	}

}

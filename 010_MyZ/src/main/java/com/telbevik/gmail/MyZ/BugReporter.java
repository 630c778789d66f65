package com.telbevik.gmail.MyZ;

import com.telbevik.gmail.MyZ.utils.Utils;

import org.bukkit.entity.Player;

/**
 * Sends a player's bug report. Until it is mailed, the report is logged.
 */
public class BugReporter {

	public static void sendEmail(Player p, String user, String password, String report) {
		Utils.m.log.info("Bug report from " + p.getName() + ": " + report);
	}
}

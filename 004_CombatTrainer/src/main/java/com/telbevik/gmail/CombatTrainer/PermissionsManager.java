/*
 * Holds which permissions system is in use and forwards permission checks for a node to the
 * player.
 */
package com.telbevik.gmail.CombatTrainer;

import org.bukkit.entity.Player;

/**
 * Answers permission checks through the permission system the server has: its own, asked through
 * Player.hasPermission.
 */
public class PermissionsManager {

	public enum PermissionsSystemType {
		SERVER("Server permissions");

		private String name;

		PermissionsSystemType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private Main plugin;
	private PermissionsSystemType type;

	public PermissionsManager(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Must run before getUsedPermissionsSystemType, which returns null until then.
	 */
	public void setup() {
		type = PermissionsSystemType.SERVER;
	}

	public PermissionsSystemType getUsedPermissionsSystemType() {
		return type;
	}

	/**
	 * Works whether or not setup has run.
	 */
	public boolean hasPermission(Player player, String node) {
		return player.hasPermission(node);
	}
}

package com.telbevik.gmail.MyZ.utils;

import org.bukkit.entity.Player;

/**
 * What draws zombies to a spot.
 */
public enum TargetCause {
	SNOWBALL, EXPLOSION;

	private Player player;

	public void setPlayer(Player player) {
		this.player = player;
	}
}

package com.telbevik.gmail.MyZ.utils;

import org.bukkit.entity.Player;

/**
 * What a player died of. PLAYER and ARROW carry the killer set last.
 */
public enum DeathCause {
	SUICIDE, NPC, PLAYER, ARROW, CACTUS, ZOMBIE, PIGMAN, GIANT, DROWN, FALL, POISON, MAGIC, FIRE, LAVA, EXPLOSION, VOID, STARVATION, LIGHTNING, OTHER;

	private Player killer;

	public void setKiller(Player killer) {
		this.killer = killer;
	}

	public Player getKiller() {
		return killer;
	}
}

// Stand-in for the name-tag plugin's PlayerReceiveNameTagEvent: the player (the viewer) is about to see the tag above
// the named player, at first that player's name.
package org.kitteh.tag;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerReceiveNameTagEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	private final Player named;
	private String tag;

	public PlayerReceiveNameTagEvent(Player viewer, Player named) {
		super(viewer);
		this.named = named;
		this.tag = named.getName();
	}

	public Player getNamedPlayer() {
		return named;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

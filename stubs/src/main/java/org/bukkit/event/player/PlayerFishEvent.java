// Stand-in for the server API's PlayerFishEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
	/**
	 * Stored but has no getter here, unlike the server API's getCaught.
	 */
	private Entity entity;
	private State state;
	private boolean cancel;

	public PlayerFishEvent(Player player, Entity entity, State state) {
		super(player);
		this.entity = entity;
		this.state = state;
	}

	public State getState() {
		return state;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public enum State {
		FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT
	}
}

// Stand-in for the server API's EntityCombustEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
	/**
	 * Fixed once the event is made, as the stub has no setDuration, unlike Bukkit's event.
	 */
	private int duration;
	private boolean cancel;

	public EntityCombustEvent(Entity entity, int duration) {
		super(entity);
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}

// Stand-in for the server API's ProjectileLaunchEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileLaunchEvent extends EntityEvent implements Cancellable {
	private boolean cancel;

	public ProjectileLaunchEvent(Entity entity) {
		super(entity);
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public Projectile getEntity() {
		return (Projectile) entity;
	}
}

// Stand-in for the server API's EntityRegainHealthEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Uses Event's shared handler list, while Bukkit's version keeps its own static HandlerList.
 */
public class EntityRegainHealthEvent extends EntityEvent implements Cancellable {
	private int amount;
	private RegainReason regainReason;
	private boolean cancel;

	public EntityRegainHealthEvent(Entity entity, int amount, RegainReason regainReason) {
		super(entity);
		this.amount = amount;
		this.regainReason = regainReason;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public RegainReason getRegainReason() {
		return regainReason;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public enum RegainReason {
		REGEN, SATIATED, EATING, ENDER_CRYSTAL, MAGIC, MAGIC_REGEN, WITHER_SPAWN, WITHER, CUSTOM
	}
}

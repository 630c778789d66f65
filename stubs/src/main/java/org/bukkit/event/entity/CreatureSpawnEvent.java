// Stand-in for the server API's CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
	private SpawnReason spawnReason;
	private boolean cancel;

	public CreatureSpawnEvent(LivingEntity entity, SpawnReason spawnReason) {
		super(entity);
		this.spawnReason = spawnReason;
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
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}

	public Location getLocation() {
		return entity.getLocation();
	}

	/**
	 * Fewer reasons than Bukkit's, which also has values such as LIGHTNING, JOCKEY and
	 * SLIME_SPLIT, plus getSpawnReason.
	 */
	public enum SpawnReason {
		NATURAL, SPAWNER, EGG, SPAWNER_EGG, BREEDING, CUSTOM, DEFAULT
	}
}

// Stand-in for the server API's Entity; CraftEntity is the in-memory entity behind it.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

/**
 * Declares only part of Bukkit's Entity, which also has methods such as getUniqueId.
 */
public interface Entity {
	Location getLocation();

	World getWorld();

	Server getServer();

	boolean teleport(Location location);

	boolean teleport(Location location, TeleportCause cause);

	boolean teleport(Entity destination);

	int getEntityId();

	EntityType getType();

	boolean isDead();

	void remove();

	Entity getPassenger();

	boolean setPassenger(Entity passenger);

	Entity getVehicle();

	Vector getVelocity();

	void setVelocity(Vector velocity);

	List<Entity> getNearbyEntities(double x, double y, double z);

	void setFireTicks(int ticks);

	EntityDamageEvent getLastDamageCause();

	void setLastDamageCause(EntityDamageEvent event);
}

// Stand-in for the server's CraftEntity: an entity of the in-memory world.
package org.bukkit.craftbukkit.v1_5_R2.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
	protected final CraftServer server;
	protected final EntityType type;
	private final int id;
	private final UUID uuid = UUID.randomUUID();
	protected Location location;
	private Vector velocity = new Vector();
	protected boolean dead;
	private Entity passenger, vehicle;
	private int fireTicks, ticksLived;
	private float fallDistance;
	private EntityDamageEvent lastDamageCause;

	public CraftEntity(CraftServer server, EntityType type, Location location) {
		this.server = server;
		this.type = type;
		this.location = location.clone();
		this.id = server.nextEntityId();
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public CraftWorld getWorld() {
		return (CraftWorld) location.getWorld();
	}

	@Override
	public CraftServer getServer() {
		return server;
	}

	@Override
	public boolean teleport(Location to) {
		return teleport(to, TeleportCause.PLUGIN);
	}

	@Override
	public boolean teleport(Location to, TeleportCause cause) {
		if (dead)
			return false;
		if (location.getWorld() != to.getWorld()) {
			getWorld().removeEntity(this);
			location = to.clone();
			getWorld().addEntity(this);
		} else
			location = to.clone();
		// A passenger is moved along with its vehicle in this stub, unlike CraftBukkit, which
		// refuses to teleport an entity that carries a passenger and returns false.
		if (passenger != null)
			((CraftEntity) passenger).location = to.clone();
		return true;
	}

	@Override
	public boolean teleport(Entity destination) {
		return teleport(destination.getLocation());
	}

	@Override
	public int getEntityId() {
		return id;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	@Override
	public void remove() {
		// This stub takes the entity out of the world at once, while CraftBukkit's remove only
		// marks it dead and the world drops it on a later tick.
		dead = true;
		eject();
		leaveVehicle();
		getWorld().removeEntity(this);
	}

	@Override
	public Entity getPassenger() {
		return passenger;
	}

	@Override
	public boolean setPassenger(Entity passenger) {
		if (passenger == this)
			return false;
		eject();
		if (passenger != null) {
			((CraftEntity) passenger).leaveVehicle();
			((CraftEntity) passenger).vehicle = this;
			((CraftEntity) passenger).location = location.clone();
		}
		this.passenger = passenger;
		return true;
	}

	public boolean eject() {
		if (passenger == null)
			return false;
		((CraftEntity) passenger).vehicle = null;
		passenger = null;
		return true;
	}

	@Override
	public Entity getVehicle() {
		return vehicle;
	}

	public boolean leaveVehicle() {
		return vehicle != null && ((CraftEntity) vehicle).eject();
	}

	@Override
	public Vector getVelocity() {
		return velocity.clone();
	}

	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> result = new ArrayList<Entity>();
		for (Entity e : getWorld().getEntities()) {
			Location l = e.getLocation();
			// This stub compares entity positions only, while the server searches the entity's
			// bounding box grown by x, y and z.
			if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
					&& Math.abs(l.getZ() - location.getZ()) <= z)
				result.add(e);
		}
		return result;
	}

	@Override
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	/** Fire or lava sets the entity alight: EntityCombustEvent, then its seconds of fire unless cancelled. */
	public void ignite(int seconds) {
		org.bukkit.event.entity.EntityCombustEvent event = new org.bukkit.event.entity.EntityCombustEvent(this, seconds);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			fireTicks = Math.max(fireTicks, event.getDuration() * 20);
	}

	@Override
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	@Override
	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}

	/** One server tick of the entity's life. */
	public void tick() {
		ticksLived++;
		if (fireTicks > 0)
			fireTicks--;
	}

	/** What the console's look line prints. */
	public String describe() {
		return type + " #" + id + " at " + CraftServer.format(location) + ", vehicle " + CraftServer.name(vehicle) + ", passenger "
				+ CraftServer.name(passenger) + (dead ? ", dead" : "");
	}

	@Override
	public String toString() {
		return type + " #" + id;
	}
}

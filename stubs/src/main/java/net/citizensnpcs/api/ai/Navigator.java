// Stand-in for the NPC plugin's Navigator: walks an NPC's body toward a location or an entity, a step every tick; an
// aggressive navigator strikes its entity once a second while within reach.
package net.citizensnpcs.api.ai;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class Navigator {
	/** Blocks a body walks in a tick at speed modifier 1. */
	private static final double PACE = 0.2;
	/** How near a body comes to its entity, and strikes it from. */
	private static final double REACH = 1.5;
	private static final int STRIKE = 2, STRIKE_TICKS = 20;
	private final NPC npc;
	private final NavigatorParameters defaults = new NavigatorParameters();
	private NavigatorParameters local = defaults.clone();
	private Location targetLocation;
	private Entity targetEntity;
	private boolean aggressive;
	private int strikeWait;

	public Navigator(NPC npc) {
		this.npc = npc;
	}

	/** The parameters each new target starts from. */
	public NavigatorParameters getDefaultParameters() {
		return defaults;
	}

	/** The parameters of the current target. */
	public NavigatorParameters getLocalParameters() {
		return local;
	}

	public void setTarget(Location location) {
		cancelNavigation();
		targetLocation = location.clone();
		local = defaults.clone();
	}

	public void setTarget(Entity entity, boolean aggressive) {
		cancelNavigation();
		targetEntity = entity;
		this.aggressive = aggressive;
		local = defaults.clone();
	}

	/** ENTITY or LOCATION while navigating, else null. */
	public TargetType getTargetType() {
		return targetEntity != null ? TargetType.ENTITY : targetLocation != null ? TargetType.LOCATION : null;
	}

	/** Where the target is now, or null without one. */
	public Location getTargetAsLocation() {
		return targetEntity != null ? targetEntity.getLocation() : targetLocation == null ? null : targetLocation.clone();
	}

	public boolean isNavigating() {
		return getTargetType() != null;
	}

	public void cancelNavigation() {
		targetLocation = null;
		targetEntity = null;
		aggressive = false;
	}

	/** One step toward the target; the navigation ends at a location reached, an entity gone, or water to avoid. */
	public void tick() {
		if (strikeWait > 0)
			strikeWait--;
		if (!isNavigating())
			return;
		LivingEntity body = npc.getBukkitEntity();
		Location from = body.getLocation(), to = getTargetAsLocation();
		if (to.getWorld() != from.getWorld() || targetEntity != null && (targetEntity.isDead() || !targetEntity.getWorld().getEntities().contains(targetEntity))) {
			cancelNavigation();
			return;
		}
		double distance = from.distance(to);
		if (targetEntity != null && distance <= REACH) {
			if (aggressive && strikeWait == 0 && targetEntity instanceof LivingEntity) {
				strikeWait = STRIKE_TICKS;
				((CraftEntity) body).getServer().hit(body, targetEntity, STRIKE);
			}
			return;
		}
		double step = PACE * local.speedModifier();
		Location next = distance <= step ? to : from.clone().add(to.toVector().subtract(from.toVector()).multiply(step / distance));
		next.setYaw(from.getYaw());
		next.setPitch(from.getPitch());
		Material ground = next.getBlock().getType();
		if (local.avoidWater() && (ground == Material.WATER || ground == Material.STATIONARY_WATER)) {
			cancelNavigation();
			return;
		}
		body.teleport(next);
		if (targetEntity == null && distance <= step)
			cancelNavigation();
	}
}

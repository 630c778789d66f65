// Stand-in for the NPC plugin's TargetNearbyEntityGoal: an NPC not after an entity goes for the nearest living entity
// of the given types within the radius.
package net.citizensnpcs.api.ai.goals;

import java.util.HashSet;
import java.util.Set;

import net.citizensnpcs.api.ai.Goal;
import net.citizensnpcs.api.ai.TargetType;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class TargetNearbyEntityGoal implements Goal {
	private final NPC npc;
	private final boolean aggressive;
	private final double radius;
	private final Set<EntityType> targets;

	private TargetNearbyEntityGoal(NPC npc, boolean aggressive, double radius, Set<EntityType> targets) {
		this.npc = npc;
		this.aggressive = aggressive;
		this.radius = radius;
		this.targets = targets;
	}

	@Override
	public void run() {
		if (!npc.isSpawned() || npc.getNavigator().getTargetType() == TargetType.ENTITY)
			return;
		LivingEntity body = npc.getBukkitEntity();
		Entity nearest = null;
		for (Entity e : body.getWorld().getEntities())
			if (e != body && e instanceof LivingEntity && !e.isDead() && targets.contains(e.getType())
					&& e.getLocation().distance(body.getLocation()) <= radius
					&& (nearest == null || e.getLocation().distance(body.getLocation()) < nearest.getLocation().distance(body.getLocation())))
				nearest = e;
		if (nearest != null)
			npc.getNavigator().setTarget(nearest, aggressive);
	}

	public static class Builder {
		private final NPC npc;
		private boolean aggressive;
		private double radius = 10;
		private Set<EntityType> targets = new HashSet<EntityType>();

		public Builder(NPC npc) {
			this.npc = npc;
		}

		public Builder aggressive(boolean aggressive) {
			this.aggressive = aggressive;
			return this;
		}

		public Builder radius(double radius) {
			this.radius = radius;
			return this;
		}

		public Builder targets(Set<EntityType> targets) {
			this.targets = targets;
			return this;
		}

		public TargetNearbyEntityGoal build() {
			return new TargetNearbyEntityGoal(npc, aggressive, radius, targets);
		}
	}
}

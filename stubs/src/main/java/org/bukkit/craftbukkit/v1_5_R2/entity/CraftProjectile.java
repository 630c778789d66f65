// Stand-in for the server's projectile classes: arrows, snowballs, ender pearls and fishing hooks, with who shot them.
package org.bukkit.craftbukkit.v1_5_R2.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fish;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;

public class CraftProjectile extends CraftEntity implements Projectile {
	/**
	 * Fixed when the projectile is made. Bukkit's projectiles also let the shooter be changed
	 * through setShooter.
	 */
	private final LivingEntity shooter;

	CraftProjectile(CraftServer server, EntityType type, Location location, LivingEntity shooter) {
		super(server, type, location);
		this.shooter = shooter;
	}

	@Override
	public LivingEntity getShooter() {
		return shooter;
	}

	/** A new projectile of the named kind (arrow, snowball, pearl or hook), not yet in its world. */
	public static CraftProjectile create(CraftServer server, String kind, Location location, LivingEntity shooter) {
		switch (kind) {
		case "arrow":
			return new CraftArrow(server, location, shooter);
		case "snowball":
			return new CraftSnowball(server, location, shooter);
		case "pearl":
			return new CraftEnderPearl(server, location, shooter);
		case "hook":
			return new CraftFish(server, location, shooter);
		default:
			throw new IllegalArgumentException("No projectile " + kind + ": arrow, snowball, pearl or hook");
		}
	}

	public static class CraftArrow extends CraftProjectile implements Arrow {
		CraftArrow(CraftServer server, Location location, LivingEntity shooter) {
			super(server, EntityType.ARROW, location, shooter);
		}
	}

	public static class CraftSnowball extends CraftProjectile implements Snowball {
		CraftSnowball(CraftServer server, Location location, LivingEntity shooter) {
			super(server, EntityType.SNOWBALL, location, shooter);
		}
	}

	public static class CraftEnderPearl extends CraftProjectile implements EnderPearl {
		CraftEnderPearl(CraftServer server, Location location, LivingEntity shooter) {
			super(server, EntityType.ENDER_PEARL, location, shooter);
		}
	}

	public static class CraftFish extends CraftProjectile implements Fish {
		CraftFish(CraftServer server, Location location, LivingEntity shooter) {
			super(server, EntityType.FISHING_HOOK, location, shooter);
		}
	}
}

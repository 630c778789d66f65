// Stand-in for the server's creature classes: every creature type of Minecraft 1.5.2, with its health and drops; a
// creature may have a target.
package org.bukkit.craftbukkit.v1_5_R2.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Monster;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;

public class CraftCreature extends CraftLivingEntity implements Creature {
	private LivingEntity target;

	CraftCreature(CraftServer server, EntityType type, Location location, int health) {
		super(server, type, location, health);
	}

	@Override
	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	/** The kind's own drops: flesh of zombies and pigmen (and a gold nugget), leather and beef of cows, pork of pigs. */
	@Override
	protected List<ItemStack> loot() {
		List<ItemStack> loot = super.loot();
		if (this instanceof Zombie)
			loot.add(new ItemStack(Material.ROTTEN_FLESH, 1));
		if (this instanceof PigZombie)
			loot.add(new ItemStack(Material.GOLD_NUGGET, 1));
		if (this instanceof Cow) {
			loot.add(new ItemStack(Material.LEATHER, 1));
			loot.add(new ItemStack(Material.RAW_BEEF, 1));
		}
		if (this instanceof Pig)
			loot.add(new ItemStack(Material.PORK, 1));
		return loot;
	}

	/** A monster gives 5, any other creature 1. */
	@Override
	protected int experience() {
		return this instanceof Monster ? 5 : 1;
	}

	/** A new creature of a living type, not yet in its world. */
	public static CraftLivingEntity create(CraftServer server, EntityType type, Location location) {
		switch (type) {
		case ZOMBIE:
			return new CraftZombie(server, type, location, 20);
		case PIG_ZOMBIE:
			return new CraftPigZombie(server, type, location, 20);
		case GIANT:
			return new CraftGiant(server, type, location, 100);
		case SKELETON:
			return new CraftSkeleton(server, type, location, 20);
		case CREEPER:
			return new CraftCreeper(server, type, location, 20);
		case SPIDER:
			return new CraftSpider(server, type, location, 16);
		case CAVE_SPIDER:
			return new CraftCaveSpider(server, type, location, 12);
		case ENDERMAN:
			return new CraftEnderman(server, type, location, 40);
		case SILVERFISH:
			return new CraftSilverfish(server, type, location, 8);
		case BLAZE:
			return new CraftBlaze(server, type, location, 20);
		case WITCH:
			return new CraftWitch(server, type, location, 26);
		case SLIME:
			return new CraftSlime(server, type, location, 16);
		case MAGMA_CUBE:
			return new CraftMagmaCube(server, type, location, 16);
		case GHAST:
			return new CraftGhast(server, type, location, 10);
		case ENDER_DRAGON:
			return new CraftEnderDragon(server, type, location, 200);
		case WITHER:
			return new CraftWither(server, type, location, 300);
		case BAT:
			return new CraftBat(server, type, location, 6);
		case PIG:
			return new CraftPig(server, type, location, 10);
		case SHEEP:
			return new CraftSheep(server, type, location, 8);
		case COW:
			return new CraftCow(server, type, location, 10);
		case MUSHROOM_COW:
			return new CraftMushroomCow(server, type, location, 10);
		case CHICKEN:
			return new CraftChicken(server, type, location, 4);
		case SQUID:
			return new CraftSquid(server, type, location, 10);
		case WOLF:
			return new CraftWolf(server, type, location, 8);
		case OCELOT:
			return new CraftOcelot(server, type, location, 10);
		case IRON_GOLEM:
			return new CraftIronGolem(server, type, location, 100);
		case SNOWMAN:
			return new CraftSnowman(server, type, location, 4);
		case VILLAGER:
			return new CraftVillager(server, type, location, 20);
		default:
			throw new IllegalArgumentException("Cannot spawn an entity for " + type);
		}
	}

	public static class CraftZombie extends CraftCreature implements Zombie {
		private boolean baby;

		CraftZombie(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}

		@Override
		public boolean isBaby() {
			return baby;
		}

		@Override
		public void setBaby(boolean flag) {
			baby = flag;
		}
	}

	public static class CraftPigZombie extends CraftZombie implements PigZombie {
		CraftPigZombie(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftGiant extends CraftCreature implements Giant {
		CraftGiant(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSkeleton extends CraftCreature implements Skeleton {
		private SkeletonType skeletonType = SkeletonType.NORMAL;

		CraftSkeleton(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}

		@Override
		public SkeletonType getSkeletonType() {
			return skeletonType;
		}

		/** Makes it a wither skeleton, or a plain one again. */
		public void setSkeletonType(SkeletonType type) {
			skeletonType = type;
		}
	}

	public static class CraftCreeper extends CraftCreature implements Creeper {
		CraftCreeper(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSpider extends CraftCreature implements Spider {
		CraftSpider(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftCaveSpider extends CraftCreature implements CaveSpider {
		CraftCaveSpider(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftEnderman extends CraftCreature implements Enderman {
		CraftEnderman(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSilverfish extends CraftCreature implements Silverfish {
		CraftSilverfish(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftBlaze extends CraftCreature implements Blaze {
		CraftBlaze(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftWitch extends CraftCreature implements Witch {
		CraftWitch(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSlime extends CraftCreature implements Slime {
		CraftSlime(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftMagmaCube extends CraftCreature implements MagmaCube {
		CraftMagmaCube(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftGhast extends CraftCreature implements Ghast {
		CraftGhast(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftEnderDragon extends CraftCreature implements EnderDragon {
		CraftEnderDragon(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftWither extends CraftCreature implements Wither {
		CraftWither(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftBat extends CraftCreature implements Bat {
		CraftBat(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftPig extends CraftCreature implements Pig {
		CraftPig(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSheep extends CraftCreature implements Sheep {
		CraftSheep(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftCow extends CraftCreature implements Cow {
		CraftCow(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftMushroomCow extends CraftCreature implements MushroomCow {
		CraftMushroomCow(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftChicken extends CraftCreature implements Chicken {
		CraftChicken(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSquid extends CraftCreature implements Squid {
		CraftSquid(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftWolf extends CraftCreature implements Wolf {
		CraftWolf(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftOcelot extends CraftCreature implements Ocelot {
		CraftOcelot(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftIronGolem extends CraftCreature implements IronGolem {
		CraftIronGolem(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftSnowman extends CraftCreature implements Snowman {
		CraftSnowman(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}

	public static class CraftVillager extends CraftCreature implements Villager {
		CraftVillager(CraftServer server, EntityType type, Location location, int health) {
			super(server, type, location, health);
		}
	}
}

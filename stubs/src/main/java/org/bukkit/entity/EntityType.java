// Stand-in for the server API's EntityType: the entity types of Minecraft 1.5.2 with their game names and ids.
package org.bukkit.entity;

public enum EntityType {
	DROPPED_ITEM("Item", Item.class, 1), EXPERIENCE_ORB("XPOrb", null, 2), PAINTING("Painting", null, 9), ARROW("Arrow", Arrow.class, 10),
	SNOWBALL("Snowball", Snowball.class, 11), FIREBALL("Fireball", null, 12), SMALL_FIREBALL("SmallFireball", null, 13),
	ENDER_PEARL("ThrownEnderpearl", EnderPearl.class, 14), ENDER_SIGNAL("EyeOfEnderSignal", null, 15),
	THROWN_EXP_BOTTLE("ThrownExpBottle", null, 17), ITEM_FRAME("ItemFrame", null, 18), WITHER_SKULL("WitherSkull", null, 19),
	PRIMED_TNT("PrimedTnt", null, 20), FALLING_BLOCK("FallingSand", null, 21), FIREWORK("FireworksRocketEntity", null, 22),
	BOAT("Boat", null, 41), MINECART("MinecartRideable", null, 42), MINECART_CHEST("MinecartChest", null, 43),
	MINECART_FURNACE("MinecartFurnace", null, 44), MINECART_TNT("MinecartTNT", null, 45), MINECART_HOPPER("MinecartHopper", null, 46),
	MINECART_MOB_SPAWNER("MinecartMobSpawner", null, 47), CREEPER("Creeper", Creeper.class, 50),
	SKELETON("Skeleton", Skeleton.class, 51), SPIDER("Spider", Spider.class, 52), GIANT("Giant", Giant.class, 53),
	ZOMBIE("Zombie", Zombie.class, 54), SLIME("Slime", Slime.class, 55), GHAST("Ghast", Ghast.class, 56),
	PIG_ZOMBIE("PigZombie", PigZombie.class, 57), ENDERMAN("Enderman", Enderman.class, 58), CAVE_SPIDER("CaveSpider", CaveSpider.class, 59),
	SILVERFISH("Silverfish", Silverfish.class, 60), BLAZE("Blaze", Blaze.class, 61), MAGMA_CUBE("LavaSlime", MagmaCube.class, 62),
	ENDER_DRAGON("EnderDragon", EnderDragon.class, 63), WITHER("WitherBoss", Wither.class, 64), BAT("Bat", Bat.class, 65),
	WITCH("Witch", Witch.class, 66), PIG("Pig", Pig.class, 90), SHEEP("Sheep", Sheep.class, 91), COW("Cow", Cow.class, 92),
	CHICKEN("Chicken", Chicken.class, 93), SQUID("Squid", Squid.class, 94), WOLF("Wolf", Wolf.class, 95),
	MUSHROOM_COW("MushroomCow", MushroomCow.class, 96), SNOWMAN("SnowMan", Snowman.class, 97), OCELOT("Ozelot", Ocelot.class, 98),
	IRON_GOLEM("VillagerGolem", IronGolem.class, 99), VILLAGER("Villager", Villager.class, 120), ENDER_CRYSTAL("EnderCrystal", null, 200),
	SPLASH_POTION(null, null, -1), EGG(null, null, -1), FISHING_HOOK(null, Fish.class, -1), LIGHTNING(null, null, -1),
	WEATHER(null, null, -1), PLAYER(null, Player.class, -1), COMPLEX_PART(null, null, -1), UNKNOWN(null, null, -1);

	private final String name;
	/**
	 * Kept but not returned by any method here. Bukkit exposes it through getEntityClass and has
	 * classes for many constants that are null here.
	 */
	private final Class<? extends Entity> clazz;
	private final short typeId;

	EntityType(String name, Class<? extends Entity> clazz, int typeId) {
		this.name = name;
		this.clazz = clazz;
		this.typeId = (short) typeId;
	}

	public String getName() {
		return name;
	}

	public short getTypeId() {
		return typeId;
	}
}

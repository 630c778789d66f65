// Stand-in for the server API's PotionEffectType: the potion effects of Minecraft 1.5.2 by id and name.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public class PotionEffectType {
	private static final Map<Integer, PotionEffectType> byId = new HashMap<Integer, PotionEffectType>();
	private static final Map<String, PotionEffectType> byName = new HashMap<String, PotionEffectType>();
	public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED");
	public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW");
	public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING");
	public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING");
	public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE");
	public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL");
	public static final PotionEffectType HARM = new PotionEffectType(7, "HARM");
	public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP");
	public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION");
	public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION");
	public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE");
	public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE");
	public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING");
	public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY");
	public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS");
	public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION");
	public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER");
	public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS");
	public static final PotionEffectType POISON = new PotionEffectType(19, "POISON");
	public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER");

	private final int id;
	private final String name;

	/**
	 * Each constant enters both lookup maps as the class loads, so lookups work at once; in Bukkit
	 * the server registers the types.
	 */
	private PotionEffectType(int id, String name) {
		this.id = id;
		this.name = name;
		byId.put(id, this);
		byName.put(name, this);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static PotionEffectType getById(int id) {
		return byId.get(id);
	}

	public static PotionEffectType getByName(String name) {
		return byName.get(name.toUpperCase());
	}

	@Override
	public String toString() {
		// Bukkit prints the id as well, as PotionEffectType[1, SPEED]; this stub prints the name
		// only.
		return name;
	}
}

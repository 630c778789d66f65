/*
 * Moves mobs that stand on hoppers into those hoppers as items. The constructor reads the enabled
 * mob types from the config, turns them into entity classes, and starts a repeating task that
 * scans every world for those classes. For each mob whose block below is a hopper, the task maps
 * the entity type back to its config name and looks up the configured drop. It removes the mob
 * only when that drop fits in the hopper. Config names such as MOOSHROOM, ZOMBIE_PIGMAN,
 * WITHER_SKELETON and SNOW_GOLEM differ from Bukkit names, so two converters translate between
 * them.
 */
package com.telbevik.gmail.MobHoppers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Skeleton.SkeletonType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class HopperListener {
	
	private Main plugin;
	
	public HopperListener(Main plugin) {
		this.plugin = plugin;
        // FREQUENCY is the timer period in ticks; a zero, negative or missing value becomes 1, so
        // the scan runs every tick, and the first run waits 20 ticks.
        long freq = plugin.getConfig().getLong("FREQUENCY");
        if(freq <= 0) {
        	freq = 1;
        }
		plugin.getServer().getScheduler().runTaskTimer(plugin, new HopperRunnable(plugin.getServer().getWorlds(), usingMobs()), 20L, freq);
	}
	
	public class HopperRunnable implements Runnable {
		private List<World> worlds;
		/**
		 * Entity classes to scan, built once by usingMobs, so a change to Enabled_Mobs takes
		 * effect only when a new HopperListener is created, as on reload.
		 */
		private Class<?>[] list;
		public HopperRunnable(List <World> worlds, Class<?>[] list) {
			this.worlds = worlds;
			this.list = list;
		}
		@Override
		public void run() {
			try {
				for(World w : worlds) {
					for(Entity e : w.getEntitiesByClasses(list)) {
						LivingEntity le = (LivingEntity) e;
						Location loc = le.getLocation();
						// The block directly under the mob's location is the one checked, so the
						// mob must stand on top of the hopper.
						Block b = loc.getBlock().getRelative(BlockFace.DOWN);
						if(b != null && b.getType().equals(Material.HOPPER)) {
							EntityType et = le.getType();
							// A wither skeleton is a skeleton of the WITHER type and goes by WITHER, the
							// WITHER_SKELETON entry. The Skeleton class serves both entries, so the mob's own
							// entry is checked.
							if(le instanceof Skeleton && ((Skeleton) le).getSkeletonType() == SkeletonType.WITHER) {
								et = EntityType.WITHER;
							}
							// A drop that does not fit leaves the mob on the hopper.
							String mob = globalToLocal(et.toString());
							if(entersHopper(mob) && ((Hopper) b.getState()).getInventory().addItem(getDropFor(mob, et)).isEmpty()) {
								le.remove();
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the class array from the fixed list of config names. Each enabled name is converted
	 * by localToGlobal and loaded from org.bukkit.entity, so CAVE_SPIDER becomes CaveSpider. A
	 * name whose class cannot be loaded is left out without any message, and each disabled name is
	 * logged as a warning. WITHER_SKELETON and SKELETON both load Skeleton, so that class can
	 * appear twice.
	 */
	private Class<?>[] usingMobs() {
		String[] mobTypes = new String[] { "CHICKEN", "COW", "MOOSHROOM", "OCELOT", "PIG", "SHEEP", "SQUID", "VILLAGER", "ENDERMAN", "WOLF", 
				"ZOMBIE_PIGMAN", "CAVE_SPIDER", "CREEPER", "GHAST", "MAGMA_CUBE", "SILVERFISH", "SKELETON", "SLIME", 
				"SPIDER", "WITCH", "WITHER_SKELETON", "ZOMBIE", "SNOW_GOLEM" };
        List<Class<?extends Object>> mobs = new ArrayList<Class<?extends Object>>();
        for(int i = 0 ; i < mobTypes.length ; i++) {
        	if(entersHopper(mobTypes[i])) {
	        	try {
	        		mobs.add(Class.forName("org.bukkit.entity." + localToGlobal(mobTypes[i])));
	        	} catch (ClassNotFoundException e) {}
        	}
        	else {
        		plugin.getLogger().warning(mobTypes[i] + " is disabled.");
        	}
		}
        return mobs.toArray(new Class[mobs.size()]);
	}

	/**
	 * True only if Enabled_Mobs.<NAME> is set true; a missing key reads as false, so an unlisted
	 * mob is disabled.
	 */
	private boolean entersHopper(String mob) {
		return plugin.getConfig().getBoolean("Enabled_Mobs." + mob.toUpperCase());
	}
	
	/**
	 * Reads Mob_Drops.<NAME> upper-cased. A positive number is used as an item id, and EGG or HEAD
	 * picks a per-type item from the switches keyed on the Bukkit entity type. Anything else,
	 * including 0, a negative number or a missing key, yields an item of id 0. For example, COW
	 * set to "egg" becomes EGG and takes the COW case.
	 */
	private ItemStack getDropFor(String mob, EntityType mobType) {
		String entered = plugin.getConfig().getString("Mob_Drops." + mob.toUpperCase());
		ItemStack result;
		int ID = 0;
		if(entered == null) {
			result = new ItemStack(0);
			return result;
		}
		entered = entered.toUpperCase();
		// A non-numeric value leaves ID at 0, so the text checks below decide the result.
		try {
			ID = Integer.parseInt(entered);
		} catch (NumberFormatException e) {}
		if(ID > 0) {
			result = new ItemStack(ID);
		}
		else if(entered.equals("EGG")) {
			// Cases use Bukkit EntityType names (PIG_ZOMBIE, MUSHROOM_COW, SNOWMAN, WITHER for the
			// wither skeleton), not the config names.
			switch(mobType) {
			case CREEPER:
				result = new ItemStack(383,1,(short)50);
				break;
			case SKELETON:
				result = new ItemStack(383,1,(short)51);
				break;
			case SPIDER:
				result = new ItemStack(383,1,(short)52);
				break;
			case ZOMBIE:
				result = new ItemStack(383,1,(short)54);
				break;
			case SLIME:
				result = new ItemStack(383,1,(short)55);
				break;
			case GHAST:
				result = new ItemStack(383,1,(short)56);
				break;
			case PIG_ZOMBIE:
				result = new ItemStack(383,1,(short)57);
				break;
			case ENDERMAN:
				result = new ItemStack(383,1,(short)58);
				break;
			case CAVE_SPIDER:
				result = new ItemStack(383,1,(short)59);
				break;
			case SILVERFISH:
				result = new ItemStack(383,1,(short)60);
				break;
			case MAGMA_CUBE:
				result = new ItemStack(383,1,(short)62);
				break;
			case WITHER:
				result = new ItemStack(Material.SKULL_ITEM,1,(short)1);
				break;
			case WITCH:
				result = new ItemStack(383,1,(short)66);
				break;
			case PIG:
				result = new ItemStack(383,1,(short)90);
				break;
			case SHEEP:
				result = new ItemStack(383,1,(short)91);
				break;
			case COW:
				result = new ItemStack(383,1,(short)92);
				break;
			case CHICKEN:
				result = new ItemStack(383,1,(short)93);
				break;
			case SQUID:
				result = new ItemStack(383,1,(short)94);
				break;
			case WOLF:
				result = new ItemStack(383,1,(short)95);
				break;
			case MUSHROOM_COW:
				result = new ItemStack(383,1,(short)96);
				break;
			case SNOWMAN:
				result = new ItemStack(86);
				break;
			case OCELOT:
				result = new ItemStack(383,1,(short)98);
				break;
			case VILLAGER:
				result = new ItemStack(383,1,(short)120);
				break;
			default:
				result = new ItemStack(0);
			}
		}
		else if(entered.equals("HEAD")) {
			switch(mobType) {
			case CREEPER:
				result = head(new ItemStack(397,1,(short)0, (byte)4), "Creeper Head");
				break;
			case SKELETON:
				result = head(new ItemStack(397,1,(short)0, (byte)0), "Skeleton Skull");
				break;
			case SPIDER:
				result = new ItemStack(383,1,(short)52);
				break;
			case ZOMBIE:
				result = head(new ItemStack(397,1,(short)0, (byte)2), "Zombie Head");
				break;
			case SLIME:
				result = head("HeadOwner01", "Slime Cube");
				break;
			case GHAST:
				result = head("HeadOwner02","Ghast Head");
				break;
			case PIG_ZOMBIE:
				result = head("HeadOwner03", "Zombie Pigman Head");
				break;
			case ENDERMAN:
				result = head("HeadOwner04", "Enderman Head");
				break;
			case CAVE_SPIDER:
				result = new ItemStack(383,1,(short)59);
				break;
			case SILVERFISH:
				result = new ItemStack(383,1,(short)60);
				break;
			case MAGMA_CUBE:
				result = new ItemStack(383,1,(short)62);
				break;
			case WITHER:
				result = head(new ItemStack(397,1,(short)0, (byte)1), "Wither Skeleton Skull");
				break;
			case WITCH:
				result = new ItemStack(383,1,(short)66);
				break;
			case PIG:
				result = head("HeadOwner05", "Pig Head");
				break;
			case SHEEP:
				result = head("HeadOwner06","Sheep Head");
				break;
			case COW:
				result = head("HeadOwner07","Cow Head");
				break;
			case CHICKEN:
				result = new ItemStack(383,1,(short)93);
				break;
			case SQUID:
				result = new ItemStack(383,1,(short)94);
				break;
			case WOLF:
				result = new ItemStack(383,1,(short)95);
				break;
			case MUSHROOM_COW:
				result = head("HeadOwner08", "Mooshroom Head");
				break;
			case SNOWMAN:
				result = new ItemStack(86);
				break;
			case OCELOT:
				result = new ItemStack(383,1,(short)98);
				break;
			case VILLAGER:
				result = head("HeadOwner09", "Villager Head");
				break;
			default:
				result = new ItemStack(0);
			}
		}
		else {
			result = new ItemStack(0);
		}
		return result;
	}
	
	// Player skull (data value 3) showing the skin of the given account
	private ItemStack head(String name, String display) {
		ItemStack head = new ItemStack(397, 1);
		head.setDurability((short) 3);
		SkullMeta meta = (SkullMeta)head.getItemMeta();
		meta.setOwner(name);
		meta.setDisplayName(display);
		head.setItemMeta(meta);
		return head;
	}
	
	/**
	 * Only sets the display name on the given stack and returns that same stack; the item id and
	 * data come from the caller.
	 */
	private ItemStack head(ItemStack base, String display) {
		ItemMeta meta = base.getItemMeta();
		meta.setDisplayName(display);
		base.setItemMeta(meta);
		return base;
	}
	
	/**
	 * Turns an upper-case config name into the Bukkit entity class name. Names that differ in
	 * Bukkit are mapped explicitly; the rest keep the first letter and lower-case the others, so
	 * ENDERMAN becomes Enderman. WITHER_SKELETON maps to Skeleton because the wither skeleton is
	 * found through that class and told apart in run.
	 */
	private String localToGlobal(String local) {
		if(local.equals("MOOSHROOM")) {
			return "MushroomCow";
		} else if(local.equals("ZOMBIE_PIGMAN")) {
			return "PigZombie";
		} else if(local.equals("WITHER_SKELETON")) {
			return "Skeleton";
		} else if(local.equals("SNOW_GOLEM")) {
			return "Snowman";
		} else if(local.equals("CAVE_SPIDER")) {
			return "CaveSpider";
		} else if(local.equals("MAGMA_CUBE")) {
			return "MagmaCube";
		} else {
			return local.substring(0,1) + local.substring(1).toLowerCase();
		}
	}
	
	/**
	 * Reverses the renamed cases of localToGlobal for an EntityType name, so run and getDropFor
	 * can look up config keys; any other type name, such as CAVE_SPIDER, is already its config
	 * name.
	 */
	private String globalToLocal(String global) {
		if(global.equals("MUSHROOM_COW")) {
			return "MOOSHROOM";
		} else if (global.equals("PIG_ZOMBIE")) {
			return "ZOMBIE_PIGMAN";
		} else if(global.equals("WITHER")) {
			return "WITHER_SKELETON";
		} else if(global.equals("SNOWMAN")) {
			return "SNOW_GOLEM";
		} else {
			return global;
		}
	}

}

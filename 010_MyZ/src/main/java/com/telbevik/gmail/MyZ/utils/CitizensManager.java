/*
 * Spawns and sets up Citizens NPC mobs (zombies, pigmen, giants) and NPCs tied to a player that
 * carry that player's items. Each spawn path creates the NPC through the plugin's entity manager,
 * spawns it and calls buff to set health and water avoidance from config; all but spawnNPC also
 * add a wander goal. Player-linked NPCs get an InventoryTrait and an ArmorTrait, a rebuilt
 * player-sized inventory with the held item moved to slot 0, and an entry in
 * Utils.zombieInventories.
 */
package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import java.util.List;

import net.citizensnpcs.api.ai.goals.WanderGoal;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class CitizensManager {
	/**
	 * Set by setup; every other method reads it, so setup must run before any of them.
	 */
	private static main plugin;

	public static void setup(main p) {
		plugin = p;
	}

	/**
	 * Each configured health outside 1..20 falls back to 20, e.g. a Baby.HEALTH of 0 or 35 becomes
	 * 20 while 12 stays 12. The NPC is spawned at inLoc first because the health calls go through
	 * its Bukkit entity.
	 */
	@SuppressWarnings("deprecation")
	private static void buff(NPC zombie, Location inLoc) {
		int zH = plugin.getZombieHealth();
		int bzH = plugin.getConfig().getInt("Baby.HEALTH");
		int pH = plugin.getPigmanHealth();
		int gH = plugin.getGiantHealth();

		if (zH <= 0 || zH > 20) {
			zH = 20;
		}
		if (bzH <= 0 || bzH > 20) {
			bzH = 20;
		}
		if (pH <= 0 || pH > 20) {
			pH = 20;
		}
		if (gH <= 0 || gH > 20) {
			gH = 20;
		}

		if (!zombie.isSpawned()) {
			zombie.spawn(inLoc);
		}

		// setHealth follows setMaxHealth so the new health never exceeds the entity's maximum,
		// which Bukkit rejects.
		if (zombie.getBukkitEntity() instanceof Zombie) {
			if (((Zombie) zombie.getBukkitEntity()).isBaby()) {
				zombie.getBukkitEntity().setMaxHealth(bzH);
				zombie.getBukkitEntity().setHealth(bzH);

				zombie.getNavigator()
						.getDefaultParameters()
						.avoidWater(
								plugin.getConfig().getBoolean(
										"Pathfinding.AVOID_WATER"));
			} else {

				zombie.getBukkitEntity().setMaxHealth(zH);
				zombie.getBukkitEntity().setHealth(zH);

				zombie.getNavigator()
						.getDefaultParameters()
						.avoidWater(
								plugin.getConfig().getBoolean(
										"Pathfinding.AVOID_WATER"));
			}
		}

		// In Bukkit PigZombie extends Zombie, so a pig zombie first gets a zombie health above and
		// this branch then overwrites it with the pigman health.
		if (zombie.getBukkitEntity() instanceof PigZombie) {
			zombie.getBukkitEntity().setMaxHealth(pH);
			zombie.getBukkitEntity().setHealth(pH);

			zombie.getNavigator()
					.getDefaultParameters()
					.avoidWater(
							plugin.getConfig().getBoolean(
									"Pathfinding.AVOID_WATER"));
		}

		if (zombie.getBukkitEntity() instanceof Giant) {
			zombie.getBukkitEntity().setMaxHealth(gH);
			zombie.getBukkitEntity().setHealth(gH);

			zombie.getNavigator()
					.getDefaultParameters()
					.avoidWater(
							plugin.getConfig().getBoolean(
									"Pathfinding.AVOID_WATER"));
		}
	}

	/**
	 * Skips every spawn check; the baby flag is set before buff so buff picks Baby.HEALTH for a
	 * baby zombie.
	 */
	public static void createZombie(EntityType type, Location location,
			boolean baby, Vector v) {
		NPC npc = plugin.getEntityManager().createNPC(type, "");
		npc.spawn(location);

		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);

		npc.getBukkitEntity().setCanPickupItems(plugin.isPickupZombies());

		LivingEntity e = npc.getBukkitEntity();

		e.setVelocity(v);

		if (e instanceof Zombie) {
			((Zombie) e).setBaby(baby);
		} else if (e instanceof PigZombie) {
			((PigZombie) e).setBaby(baby);
		}

		buff(npc, location);
	}

	public static void spawnNPC(Player owner) {
		if (plugin.isNpc() && Utils.hasSpawned(owner)) {
			NPC npc = plugin.getEntityManager().createNPC(EntityType.PLAYER,
					owner.getName());
			npc.spawn(owner.getLocation());

			plugin.npcs.put(owner.getName(), npc.getId());

			buff(npc, owner.getLocation());
			if (!npc.isSpawned()) {
				npc.spawn(owner.getLocation());
			}

			// buff only makes sure a player-type NPC is spawned, as it matches none of buff's type
			// checks, so health is copied from the owner here.
			npc.getBukkitEntity().setHealth(owner.getHealth());

			InventoryTrait t = new InventoryTrait(npc);
			ArmorTrait at = new ArmorTrait(npc);

			t.setContents(owner.getInventory().getContents());

			npc.addTrait(t);
			npc.addTrait(at);

			// Equipment slots used here: 1 helmet, 2 chestplate, 3 leggings, 4 boots; empty armor
			// pieces stay unset.
			if (owner.getEquipment().getBoots() != null) {
				at.set(4, owner.getEquipment().getBoots());
			}
			if (owner.getEquipment().getLeggings() != null) {
				at.set(3, owner.getEquipment().getLeggings());
			}
			if (owner.getEquipment().getChestplate() != null) {
				at.set(2, owner.getEquipment().getChestplate());
			}
			if (owner.getEquipment().getHelmet() != null) {
				at.set(1, owner.getEquipment().getHelmet());
			}

			Inventory i = Bukkit.createInventory(null, InventoryType.PLAYER);

			i.setContents(t.getContents());

			// Both items are read from the owner's live inventory: holding slot 3 moves that item
			// to slot 0 and the old slot-0 item to slot 3, while holding slot 0 leaves both
			// unchanged.
			int hand = owner.getInventory().getHeldItemSlot();
			ItemStack onHand = owner.getInventory().getItem(hand);
			ItemStack inOne = owner.getInventory().getItem(0);

			i.setItem(0, onHand);
			i.setItem(hand, inOne);

			// Armor pieces go into the first free slots through addItem; anything that does not
			// fit is lost, since the leftovers addItem returns are not kept.
			for (ItemStack it : at.getEquipment()) {
				if (it != null) {
					i.addItem(it);
				}
			}

			t.setContents(i.getContents());
			Utils.zombieInventories.put(npc, i.getContents());

			// Runs after getNpcTimeout() seconds at 20 ticks each (30 s gives 600 ticks), removing
			// the cached inventory, loading the NPC's chunk and destroying the NPC.
			plugin.getServer()
					.getScheduler()
					.scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							if (npc != null) {
								if (Utils.zombieInventories.containsKey(npc)) {
									Utils.zombieInventories.remove(npc);
								}
								if (npc.getBukkitEntity() != null) {
									npc.getBukkitEntity().getLocation()
											.getChunk().load();
								}
								if (npc.isSpawned()
										&& npc.getBukkitEntity() != null
										&& !npc.getBukkitEntity().isDead()
										|| npc != null) {
									npc.destroy();
								}
							}
						}
					}, plugin.getNpcTimeout() * 20L);
		}
	}

	/**
	 * Natural spawn path: gives up when another giant is within Mob_Spawn.GIANT of a new giant, or
	 * when the block or either of the two below it is liquid.
	 */
	public static void createZombie(EntityType type, Location location) {

		if (type == EntityType.GIANT) {
			for (Entity e : Utils.getNearbyEntities(location, plugin
					.getConfig().getInt("Mob_Spawn.GIANT"))) {
				if (e instanceof Giant) {
					return;
				}
			}
		}

		if (location.getBlock().isLiquid()
				|| location.getBlock().getRelative(BlockFace.DOWN).isLiquid()
				|| location.getBlock().getRelative(BlockFace.DOWN)
						.getRelative(BlockFace.DOWN).isLiquid()) {
			return;
		}

		// The spawn proceeds when Utils.random(0, 100) exceeds 10; otherwise it needs a player
		// within Mob_Spawn.PLAYER_RADIUS or a chest in the box scanned below.
		boolean can = false;

		if (Utils.random(0, 100) > 10) {
			can = true;
		}

		if (!can) {
			for (Entity e : Utils.getNearbyEntities(location, plugin
					.getConfig().getInt("Mob_Spawn.PLAYER_RADIUS"))) {
				if (e instanceof Player) {
					can = true;
				}
			}
		}
		if (!can) {
			World w = location.getWorld();
			int X = location.getBlockX();
			int Y = location.getBlockY();
			int Z = location.getBlockZ();
			// x and z run from -CHEST_RADIUS to CHEST_RADIUS - 1 and y from -10 to 9; a radius of
			// 5 checks 10 by 20 by 10 = 2000 blocks.
			for (int x = -plugin.getConfig().getInt("Mob_Spawn.CHEST_RADIUS"); x < plugin
					.getConfig().getInt("Mob_Spawn.CHEST_RADIUS"); x++) {
				for (int y = -10; y < 10; y++) {
					for (int z = -plugin.getConfig().getInt(
							"Mob_Spawn.CHEST_RADIUS"); z < plugin.getConfig()
							.getInt("Mob_Spawn.CHEST_RADIUS"); z++) {
						if (w.getBlockAt(X + x, Y + y, Z + z).getType() == Material.CHEST) {
							can = true;
						}
					}
				}
			}
		}

		if (!can) {
			return;
		}

		NPC npc = plugin.getEntityManager().createNPC(type, "");
		npc.spawn(location);

		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);

		// On this path only plain zombies get the pickup setting.
		if (npc.getBukkitEntity() != null && type == EntityType.ZOMBIE) {
			npc.getBukkitEntity().setCanPickupItems(plugin.isPickupZombies());
		}

		buff(npc, location);
	}

	/**
	 * Same spawn as the two-argument overload without its giant, liquid or chance checks; pickup
	 * is applied to any type.
	 */
	public static void createZombie(EntityType type, Location location,
			boolean ignore, boolean ignore2) {
		NPC npc = plugin.getEntityManager().createNPC(type, "");
		npc.spawn(location);

		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);

		if (npc.getBukkitEntity() != null) {
			npc.getBukkitEntity().setCanPickupItems(plugin.isPickupZombies());
		}

		buff(npc, location);
	}

	public static void playerNPCDie(String name) {
		if (plugin.isSql()) {
			plugin.getSqlManager().set("gamestate", name, "npc", "1");
		}
	}

	/**
	 * Returns false whenever SQL is off; otherwise the stored value must parse as an integer or
	 * parseInt throws.
	 */
	public static boolean playerNPCDied(String name) {
		if (plugin.isSql()) {
			return Integer.parseInt((String) plugin.getSqlManager().get(
					"gamestate", name, "npc")) == 1;
		}
		return false;
	}

	/**
	 * Returns null when NPCs are disabled; otherwise returns the new zombie, whose id is also
	 * added to Utils.playerZombies.
	 */
	public static NPC createZombie(Player owner) {
		if (!plugin.isNpc()) {
			return null;
		}
		NPC npc = plugin.getEntityManager().createNPC(EntityType.ZOMBIE,
				owner.getName());
		npc.spawn(owner.getLocation());

		buff(npc, owner.getLocation());

		npc.getBukkitEntity().setCanPickupItems(plugin.isPickupZombies());

		InventoryTrait t = new InventoryTrait(npc);
		ArmorTrait at = new ArmorTrait(npc);

		npc.addTrait(t);
		npc.addTrait(at);

		t.setContents(owner.getInventory().getContents());

		if (owner.getEquipment().getBoots() != null) {
			at.set(4, owner.getEquipment().getBoots());
		}
		if (owner.getEquipment().getLeggings() != null) {
			at.set(3, owner.getEquipment().getLeggings());
		}
		if (owner.getEquipment().getChestplate() != null) {
			at.set(2, owner.getEquipment().getChestplate());
		}

		Inventory i = Bukkit.createInventory(null, InventoryType.PLAYER);

		i.setContents(t.getContents());

		// The owner's helmet goes into the first empty inventory slot rather than the armor trait;
		// firstEmpty gives -1 on a full inventory, so the helmet is skipped then.
		if (owner.getEquipment().getHelmet() != null) {
			if (i.firstEmpty() >= 0) {
				i.setItem(i.firstEmpty(), owner.getEquipment().getHelmet());
			}

		}

		int hand = owner.getInventory().getHeldItemSlot();
		ItemStack onHand = i.getItem(hand);
		ItemStack inOne = i.getItem(0);

		i.setItem(0, onHand);
		i.setItem(hand, inOne);

		for (ItemStack it : at.getEquipment()) {
			if (it != null) {
				i.addItem(it);
			}
		}
		t.setContents(i.getContents());
		// Slot 1 gets the owner's head only after the armor loop, so the head never enters the
		// inventory copy.
		at.set(1, Utils.head(owner.getName()));
		Utils.zombieInventories.put(npc, i.getContents());

		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);
		Utils.playerZombies.add(npc.getId());

		return npc;
	}

	/**
	 * Fills the inventory from drops in list order and leaves the trait's contents as created when
	 * drops is null; unlike createZombie(Player), armor pieces are not added to the inventory and
	 * the id is not put in Utils.playerZombies.
	 */
	public static NPC createZombie(Player owner, List<ItemStack> drops) {
		if (!plugin.isNpc()) {
			return null;
		}
		NPC npc = plugin.getEntityManager().createNPC(EntityType.ZOMBIE,
				owner.getName());
		npc.spawn(owner.getLocation());

		buff(npc, owner.getLocation());

		npc.getBukkitEntity().setCanPickupItems(plugin.isPickupZombies());

		InventoryTrait t = new InventoryTrait(npc);
		ArmorTrait at = new ArmorTrait(npc);

		npc.addTrait(t);
		npc.addTrait(at);

		if (drops != null) {
			ItemStack[] d = new ItemStack[drops.size()];
			int pos = 0;
			for (ItemStack i : drops) {
				d[pos] = i;
				pos++;
			}
			t.setContents(d);
		}

		if (owner.getEquipment().getBoots() != null) {
			at.set(4, owner.getEquipment().getBoots());
		}
		if (owner.getEquipment().getLeggings() != null) {
			at.set(3, owner.getEquipment().getLeggings());
		}
		if (owner.getEquipment().getChestplate() != null) {
			at.set(2, owner.getEquipment().getChestplate());
		}

		Inventory i = Bukkit.createInventory(null, InventoryType.PLAYER);

		i.setContents(t.getContents());

		int hand = owner.getInventory().getHeldItemSlot();

		ItemStack onHand = i.getItem(hand);
		ItemStack inOne = i.getItem(0);

		i.setItem(0, onHand);
		i.setItem(hand, inOne);

		t.setContents(i.getContents());
		at.set(1, Utils.head(owner.getName()));
		Utils.zombieInventories.put(npc, i.getContents());

		npc.getDefaultGoalController().addGoal(WanderGoal.createWithNPC(npc), 1);

		return npc;
	}
}

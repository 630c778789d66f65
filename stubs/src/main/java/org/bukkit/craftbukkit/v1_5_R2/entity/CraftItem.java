// Stand-in for the server's CraftItem: an item stack lying in the world.
package org.bukkit.craftbukkit.v1_5_R2.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
	private final ItemStack item;
	private int pickupDelay = 10;

	public CraftItem(CraftServer server, Location location, ItemStack item) {
		super(server, EntityType.DROPPED_ITEM, location);
		this.item = item.clone();
	}

	@Override
	public ItemStack getItemStack() {
		return item;
	}

	/** Ticks until a player standing on it may pick it up. */
	public int getPickupDelay() {
		return pickupDelay;
	}

	@Override
	public void tick() {
		super.tick();
		if (pickupDelay > 0)
			pickupDelay--;
	}

	@Override
	public String describe() {
		return "item " + item + " #" + getEntityId() + " at " + CraftServer.format(location);
	}
}

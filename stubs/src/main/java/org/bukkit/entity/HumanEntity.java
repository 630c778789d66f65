// Stand-in for the server API's HumanEntity.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	@Override
	PlayerInventory getInventory();
}

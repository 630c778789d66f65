// Stand-in for the server API's Item.
package org.bukkit.entity;

public interface Item extends Entity {
	org.bukkit.inventory.ItemStack getItemStack();
}

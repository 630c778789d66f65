// Stand-in for the server API's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27), PLAYER(36), HOPPER(5), CRAFTING(5), ENDER_CHEST(27);

	private final int size;

	InventoryType(int size) {
		this.size = size;
	}

	public int getDefaultSize() {
		return size;
	}
}

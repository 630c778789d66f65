// Stand-in for the server API's Hopper block state.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Hopper extends BlockState, InventoryHolder {
}

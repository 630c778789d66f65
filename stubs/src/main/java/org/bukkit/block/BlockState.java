// Stand-in for the server API's BlockState.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
	Block getBlock();

	Material getType();

	Location getLocation();
}

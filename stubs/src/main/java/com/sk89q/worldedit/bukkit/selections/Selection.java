// Stand-in for the selection plugin's Selection.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

public interface Selection {
	Location getMinimumPoint();

	Location getMaximumPoint();

	boolean contains(Location location);
}

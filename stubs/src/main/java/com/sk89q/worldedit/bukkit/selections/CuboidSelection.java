// Stand-in for the selection plugin's CuboidSelection: the whole blocks between two corners, both included.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection implements Selection {
	private final World world;
	private final int minX, minY, minZ, maxX, maxY, maxZ;

	public CuboidSelection(World world, Location pt1, Location pt2) {
		this.world = world;
		minX = Math.min(pt1.getBlockX(), pt2.getBlockX());
		minY = Math.min(pt1.getBlockY(), pt2.getBlockY());
		minZ = Math.min(pt1.getBlockZ(), pt2.getBlockZ());
		maxX = Math.max(pt1.getBlockX(), pt2.getBlockX());
		maxY = Math.max(pt1.getBlockY(), pt2.getBlockY());
		maxZ = Math.max(pt1.getBlockZ(), pt2.getBlockZ());
	}

	public Location getMinimumPoint() {
		return new Location(world, minX, minY, minZ);
	}

	public Location getMaximumPoint() {
		return new Location(world, maxX, maxY, maxZ);
	}

	public boolean contains(Location l) {
		return l.getWorld() == world && l.getBlockX() >= minX && l.getBlockX() <= maxX && l.getBlockY() >= minY && l.getBlockY() <= maxY
				&& l.getBlockZ() >= minZ && l.getBlockZ() <= maxZ;
	}
}

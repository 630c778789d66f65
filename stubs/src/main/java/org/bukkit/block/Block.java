// Stand-in for the server API's Block; CraftBlock is a position in the in-memory world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	Material getType();

	int getTypeId();

	void setType(Material type);

	boolean setTypeId(int type);

	Block getRelative(BlockFace face);

	Block getRelative(int modX, int modY, int modZ);

	Location getLocation();

	World getWorld();

	Chunk getChunk();

	int getX();

	int getY();

	int getZ();

	BlockState getState();

	boolean isEmpty();

	boolean isLiquid();
}

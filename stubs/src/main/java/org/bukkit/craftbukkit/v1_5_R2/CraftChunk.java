// Stand-in for the server's CraftChunk: a 16 by 16 column of an in-memory world, whose chunks are all loaded.
package org.bukkit.craftbukkit.v1_5_R2;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;

public class CraftChunk implements Chunk {
	private final CraftWorld world;
	private final int x, z;

	public CraftChunk(CraftWorld world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	/** The entities standing in this column. */
	@Override
	public Entity[] getEntities() {
		List<Entity> result = new ArrayList<Entity>();
		for (Entity e : world.getEntities())
			if (e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z)
				result.add(e);
		return result.toArray(new Entity[0]);
	}

	/** The in-memory world keeps every chunk loaded. */
	@Override
	public boolean load() {
		return true;
	}
}

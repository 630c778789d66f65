// Stand-in for the server's CraftBlock: a block position of an in-memory world.
package org.bukkit.craftbukkit.v1_5_R2.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.craftbukkit.v1_5_R2.CraftChunk;
import org.bukkit.craftbukkit.v1_5_R2.CraftWorld;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class CraftBlock implements Block {
	private final CraftWorld world;
	private final int x, y, z;

	public CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	@Override
	public int getTypeId() {
		return world.blockAt(x, y, z)[0];
	}

	@Override
	public void setType(Material type) {
		setTypeId(type.getId());
	}

	@Override
	public boolean setTypeId(int type) {
		world.setBlock(x, y, z, type, 0);
		return true;
	}

	@Override
	public Block getRelative(BlockFace face) {
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	@Override
	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public CraftWorld getWorld() {
		return world;
	}

	@Override
	public Chunk getChunk() {
		return new CraftChunk(world, x >> 4, z >> 4);
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public BlockState getState() {
		switch (getType()) {
		case HOPPER:
			return new CraftHopper(this);
		default:
			return new CraftBlockState(this);
		}
	}

	@Override
	public boolean isEmpty() {
		return getTypeId() == 0;
	}

	@Override
	public boolean isLiquid() {
		return getTypeId() >= 8 && getTypeId() <= 11;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CraftBlock && ((CraftBlock) obj).world == world && ((CraftBlock) obj).x == x && ((CraftBlock) obj).y == y
				&& ((CraftBlock) obj).z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return "CraftBlock{" + world.getName() + " " + x + " " + y + " " + z + " " + getType() + "}";
	}

	public static class CraftBlockState implements BlockState {
		protected final CraftBlock block;
		private final Material type;

		CraftBlockState(CraftBlock block) {
			this.block = block;
			this.type = block.getType();
		}

		@Override
		public Block getBlock() {
			return block;
		}

		@Override
		public Material getType() {
			return type;
		}

		@Override
		public Location getLocation() {
			return block.getLocation();
		}
	}

	/** A hopper, whose inventory the world keeps. */
	public static class CraftHopper extends CraftBlockState implements Hopper {
		CraftHopper(CraftBlock block) {
			super(block);
		}

		@Override
		public Inventory getInventory() {
			return block.world.containerAt(block, InventoryType.HOPPER);
		}
	}
}

// Stand-in for the server API's Location: a world position with yaw and pitch.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public Chunk getChunk() {
		return getBlock().getChunk();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	/**
	 * Adds the coordinates whatever the other location's world is; Bukkit throws
	 * IllegalArgumentException when the worlds differ.
	 */
	public Location add(Location l) {
		return add(l.x, l.y, l.z);
	}

	public Location add(Vector v) {
		return add(v.getX(), v.getY(), v.getZ());
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}

	/**
	 * Worlds that differ are not rejected here either, as Bukkit rejects them.
	 */
	public Location subtract(Location l) {
		return add(-l.x, -l.y, -l.z);
	}

	public Location subtract(Vector v) {
		return add(-v.getX(), -v.getY(), -v.getZ());
	}

	public Location multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public double distanceSquared(Location o) {
		if (o == null || o.world != world)
			throw new IllegalArgumentException("Cannot measure distance between worlds");
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
	}

	public double distance(Location o) {
		return Math.sqrt(distanceSquared(o));
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location))
			return false;
		Location o = (Location) obj;
		// Compares the coordinates with ==, so 0.0 equals -0.0 and NaN never equals itself; Bukkit
		// compares their bit patterns.
		return world == o.world && x == o.x && y == o.y && z == o.z && yaw == o.yaw && pitch == o.pitch;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(world == null ? null : world.getName(), x, y, z, yaw, pitch);
	}

	@Override
	public String toString() {
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}

/*
 * Holds a location's world name, coordinates and angles so Java serialization can store them, and
 * rebuilds a Bukkit Location from them.
 */
package com.telbevik.gmail.MineZSpawn;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A location that Java serialization can store: the world is kept by name.
 */
public class SerializableLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String world;
	private double x, y, z;
	/**
	 * The Location constructor takes yaw before pitch, the reverse of this class's own
	 * constructor.
	 */
	private float pitch, yaw;

	public SerializableLocation(String world, double x, double y, double z, float pitch, float yaw) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.pitch = pitch;
		this.yaw = yaw;
	}

	/**
	 * The given location must have a world.
	 */
	public SerializableLocation(Location l) {
		this(l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getPitch(), l.getYaw());
	}

	public Location asLocation() {
		// Bukkit.getWorld returns null if no world of that name is loaded, which gives a Location
		// without a world.
		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}
}

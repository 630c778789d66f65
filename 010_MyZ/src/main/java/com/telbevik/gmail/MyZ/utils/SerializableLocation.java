package com.telbevik.gmail.MyZ.utils;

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
	private float pitch, yaw;

	public SerializableLocation(Location l) {
		world = l.getWorld().getName();
		x = l.getX();
		y = l.getY();
		z = l.getZ();
		pitch = l.getPitch();
		yaw = l.getYaw();
	}

	public Location getLocation() {
		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}
}

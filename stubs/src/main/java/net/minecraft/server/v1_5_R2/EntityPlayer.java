// Stand-in for the server internals' EntityPlayer: the server side of a player, with its connection.
package net.minecraft.server.v1_5_R2;

import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;

public class EntityPlayer {
	private final CraftPlayer bukkitEntity;
	public PlayerConnection playerConnection;

	public EntityPlayer(CraftPlayer bukkitEntity) {
		this.bukkitEntity = bukkitEntity;
		this.playerConnection = new PlayerConnection(this);
	}

	public CraftPlayer getBukkitEntity() {
		return bukkitEntity;
	}
}

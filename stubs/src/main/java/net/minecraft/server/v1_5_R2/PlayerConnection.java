// Stand-in for the server internals' PlayerConnection: a player's connection; the client command 1 respawns the player
// when dead, through the server's respawn (PlayerRespawnEvent).
package net.minecraft.server.v1_5_R2;

import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;

public class PlayerConnection extends Connection {
	private final EntityPlayer player;

	public PlayerConnection(EntityPlayer player) {
		this.player = player;
	}

	@Override
	public void handle(Packet205ClientCommand packet) {
		CraftPlayer bukkit = player.getBukkitEntity();
		if (packet.a == 1 && bukkit.isDead())
			bukkit.getServer().respawn(bukkit.getName());
	}
}

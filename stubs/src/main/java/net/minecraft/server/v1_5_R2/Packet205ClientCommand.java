// Stand-in for the server internals' Packet205ClientCommand: a client's command (a = 1: respawn), handled by a connection.
package net.minecraft.server.v1_5_R2;

public class Packet205ClientCommand {
	public int a;

	public void handle(Connection connection) {
		connection.handle(this);
	}
}

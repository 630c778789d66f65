// Stand-in for the server internals' Connection: what handles the packets a client sends.
package net.minecraft.server.v1_5_R2;

public abstract class Connection {
	public abstract void handle(Packet205ClientCommand packet);
}

// Stand-in for the NPC plugin's NPCDeathEvent: the server's death event of an NPC's body, seen as the NPC's; its drops
// and experience are the body's.
package net.citizensnpcs.api.event;

import java.util.List;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class NPCDeathEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final NPC npc;
	private final EntityDeathEvent event;

	public NPCDeathEvent(NPC npc, EntityDeathEvent event) {
		this.npc = npc;
		this.event = event;
	}

	public NPC getNPC() {
		return npc;
	}

	public List<ItemStack> getDrops() {
		return event.getDrops();
	}

	public void setDroppedExp(int exp) {
		event.setDroppedExp(exp);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

// Stand-in for the NPC plugin's Trait: something added to an NPC that acts on its body once spawned.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

public abstract class Trait {
	private NPC npc;

	/** Called when the trait is added to an NPC. */
	public void linkToNPC(NPC npc) {
		this.npc = npc;
	}

	public NPC getNPC() {
		return npc;
	}

	/** Called when the NPC's body enters the world, or at once when it is added to a spawned NPC. */
	public void onSpawn() {
	}
}

// Stand-in for the NPC plugin's Goal: something an NPC pursues, given a turn every tick.
package net.citizensnpcs.api.ai;

public interface Goal {
	/** One tick of the goal; it may set the NPC's navigator going. */
	void run();
}

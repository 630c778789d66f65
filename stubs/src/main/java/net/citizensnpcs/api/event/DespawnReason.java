// Stand-in for the NPC plugin's DespawnReason: why an NPC's body left the world.
package net.citizensnpcs.api.event;

public enum DespawnReason {
	DEATH, PLUGIN
}

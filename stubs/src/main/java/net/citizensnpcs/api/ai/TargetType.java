// Stand-in for the NPC plugin's TargetType: what a navigator is heading for.
package net.citizensnpcs.api.ai;

public enum TargetType {
	ENTITY, LOCATION
}

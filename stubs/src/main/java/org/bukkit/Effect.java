// Stand-in for the server API's Effect: visual and sound effects a world plays.
package org.bukkit;

public enum Effect {
	CLICK2, CLICK1, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, RECORD_PLAY, GHAST_SHRIEK, GHAST_SHOOT, BLAZE_SHOOT, SMOKE, STEP_SOUND,
	POTION_BREAK, ENDER_SIGNAL, MOBSPAWNER_FLAMES
}

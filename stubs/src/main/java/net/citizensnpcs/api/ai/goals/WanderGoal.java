// Stand-in for the NPC plugin's WanderGoal: an idle NPC now and then walks to a spot up to ten blocks away (each NPC's
// spots follow from its id, so a run repeats).
package net.citizensnpcs.api.ai.goals;

import java.util.Random;

import net.citizensnpcs.api.ai.Goal;
import net.citizensnpcs.api.npc.NPC;

public class WanderGoal implements Goal {
	private static final int RANGE = 10, CHANCE = 100;
	private final NPC npc;
	private final Random random;

	private WanderGoal(NPC npc) {
		this.npc = npc;
		this.random = new Random(npc.getId());
	}

	public static WanderGoal createWithNPC(NPC npc) {
		return new WanderGoal(npc);
	}

	@Override
	public void run() {
		if (npc.isSpawned() && !npc.getNavigator().isNavigating() && random.nextInt(CHANCE) == 0)
			npc.getNavigator().setTarget(npc.getBukkitEntity().getLocation().add(random.nextInt(2 * RANGE + 1) - RANGE, 0, random.nextInt(2 * RANGE + 1) - RANGE));
	}
}

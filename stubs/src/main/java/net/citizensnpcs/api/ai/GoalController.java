// Stand-in for the NPC plugin's GoalController: an NPC's goals, run every tick, the highest priority first.
package net.citizensnpcs.api.ai;

import java.util.ArrayList;
import java.util.List;

public class GoalController {
	private final List<Goal> goals = new ArrayList<Goal>();
	private final List<Integer> priorities = new ArrayList<Integer>();

	public void addGoal(Goal goal, int priority) {
		int at = 0;
		while (at < goals.size() && priorities.get(at) >= priority)
			at++;
		goals.add(at, goal);
		priorities.add(at, priority);
	}

	/** One tick of every goal. */
	public void tick() {
		for (Goal goal : new ArrayList<Goal>(goals))
			goal.run();
	}
}

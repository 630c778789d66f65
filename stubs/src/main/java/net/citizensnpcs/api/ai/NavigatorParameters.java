// Stand-in for the NPC plugin's NavigatorParameters: how an NPC walks.
package net.citizensnpcs.api.ai;

public class NavigatorParameters implements Cloneable {
	private boolean avoidWater;
	private float speedModifier = 1F;

	public boolean avoidWater() {
		return avoidWater;
	}

	/** Whether the NPC keeps out of water. */
	public NavigatorParameters avoidWater(boolean avoid) {
		avoidWater = avoid;
		return this;
	}

	public float speedModifier() {
		return speedModifier;
	}

	/** A factor on the walking pace. */
	public NavigatorParameters speedModifier(float modifier) {
		speedModifier = modifier;
		return this;
	}

	@Override
	public NavigatorParameters clone() {
		try {
			return (NavigatorParameters) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}

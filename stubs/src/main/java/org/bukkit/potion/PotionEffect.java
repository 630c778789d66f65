// Stand-in for the server API's PotionEffect: a type, a duration in ticks and an amplifier.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;

	/**
	 * Bukkit rejects a null type with IllegalArgumentException; this stub accepts it and has no
	 * ambient flag.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PotionEffect && ((PotionEffect) obj).type == type && ((PotionEffect) obj).duration == duration && ((PotionEffect) obj).amplifier == amplifier;
	}

	@Override
	public int hashCode() {
		return type.getId() * 31 * 31 + duration * 31 + amplifier;
	}

	@Override
	public String toString() {
		return type.getName() + (amplifier > 0 ? " " + (amplifier + 1) : "") + " " + duration + "t";
	}
}

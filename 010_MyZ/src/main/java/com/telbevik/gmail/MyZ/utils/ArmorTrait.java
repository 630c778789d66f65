/*
 * Extends the Citizens Equipment trait and records every instance in a static list, so get can
 * return the trait built for an NPC by matching NPC ids.
 */
package com.telbevik.gmail.MyZ.utils;

import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.trait.Equipment;

public class ArmorTrait extends Equipment {
	private NPC npc;
	private static List<ArmorTrait> traits = new ArrayList<ArmorTrait>();

	public ArmorTrait(NPC npc) {
		this.npc = npc;
		traits.add(this);
	}

	public static ArmorTrait get(NPC owner) {
		for (ArmorTrait t : traits) {
			if (t.npc.getId() == owner.getId()) {
				return t;
			}
		}
		return null;
	}
}

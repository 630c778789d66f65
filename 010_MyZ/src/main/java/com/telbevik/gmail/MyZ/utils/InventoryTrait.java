/*
 * An inventory trait that records each instance in a shared static list, so get can find the trait
 * belonging to an NPC by comparing NPC ids.
 */
package com.telbevik.gmail.MyZ.utils;

import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.trait.Inventory;

public class InventoryTrait extends Inventory
{
	private NPC npc;
	private static List<InventoryTrait> traits = new ArrayList<InventoryTrait>();
	
    public InventoryTrait(NPC npc)
    {
    	this.npc = npc;
    	traits.add(this);
    }
    
    public static InventoryTrait get(NPC owner)
    {
    	for (InventoryTrait t : traits)
    	{
    		// Linear scan that returns the first trait whose NPC id matches, or null when none
    		// does.
    		if (t.npc.getId() == owner.getId()) { return t; }
    	}

    	return null;
    }
}

/*
 * Removes blocks whose scheduled despawn time has passed from plugin.despawningBlocks and keeps
 * the rest. The caller passes the current time in the same units as the stored values.
 */
package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;

public class DespawnManager
{
	private static main plugin;
	
	public static void setup(main p)
	{
		plugin = p;
	}
	
	public static void despawn(long cur)
	{
		// Pairs keys and values by index, which relies on keySet() and values() of the same
		// unchanged map listing entries in matching order.
		List<Long> longs = new ArrayList<Long>(plugin.despawningBlocks.values());
		List<Block> blocks = new ArrayList<Block>(plugin.despawningBlocks.keySet());
		List<Long> newLongs = new ArrayList<Long>();
		List<Block> newBlocks = new ArrayList<Block>();
		
		for (int i = 0; i < longs.size(); i ++)
		{
			// An entry is due when its time is at or before cur. With cur 1000, an entry at 900 is
			// cleared and one at 1500 is kept.
			if (longs.get(i) <= cur)
			{
				// The block's chunk is loaded before its type id is set to 0.
				blocks.get(i).getChunk().load();
				blocks.get(i).setTypeId(0);
			}
			else
			{
				newLongs.add(longs.get(i));
				newBlocks.add(blocks.get(i));
			}
		}
		
		// The map is rebuilt from only the entries that are not yet due.
		plugin.despawningBlocks.clear();
		
		for (int i = 0; i < newLongs.size(); i ++)
		{
			plugin.despawningBlocks.put(newBlocks.get(i), newLongs.get(i));
		}
	}
}

/*
 * Handles a grave dig at a block: a per-block cooldown in minutes, then a random outcome of a
 * zombie, nothing, or a configured item dropped above the block. Every call also adds 25 to the
 * durability of the held item.
 */
package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GravediggerManager
{
	private static main plugin;
	/**
	 * Last successful dig time per block in milliseconds. A value of 0 means the block has never
	 * been dug.
	 */
	private static Map<Block, Long> gravediggers = new HashMap<Block, Long>();
	
	public static void setup(main p)
	{
		plugin = p;
	}
	
	public static void gravedig(Player player, Block block)
	{
		int roll = Utils.random(0, 100);
		Long now = System.currentTimeMillis();
		
		if (!gravediggers.containsKey(block)) { gravediggers.put(block, 0L); }
		
		// Gravedig.TIME is in minutes. With a value of 5 the cooldown is 300 s, so a dig 120 s
		// after the last one only gets the delay message. The != 0 check lets a block's first dig
		// through.
		if (((now - gravediggers.get(block)) / 1000) < plugin.getConfig().getInt("Gravedig.TIME") * 60 && gravediggers.get(block) != 0)
		{
			player.sendMessage(Utils.color(plugin.getConfig().getString("Messages.GRAVEDIGGING.DELAY")));
		}
		else
		{
			// Roll of 75 and up spawns a zombie above the block; 25 to 74 finds nothing; below 25
			// drops an item.
			if (roll >= 75)
			{
				CitizensManager.createZombie(EntityType.ZOMBIE, block.getRelative(BlockFace.UP).getLocation(), true, true);
			}
			else if (roll >= 25)
			{
				player.sendMessage(Utils.color(plugin.getConfig().getString("Messages.GRAVEDIGGING.NOTHING")));
			}
			else
			{
				List<ItemStack> items = new ArrayList<ItemStack>();
					
				// Each Gravedig.ITEMS entry is parsed on every call, and one of them is picked at
				// random.
				for (String itemPath : plugin.getConfig().getStringList("Gravedig.ITEMS"))
				{
					items.add(Utils.parse(itemPath));
				}
				
				ItemStack item = items.get(Utils.random(0, items.size() - 1));
				player.getWorld().dropItemNaturally(block.getRelative(BlockFace.UP).getLocation(), item);
			}
			
			// The cooldown restarts only after a dig that produced an outcome, not after the delay
			// message.
			gravediggers.put(block, now);
		}
		
		// Runs on every call, including blocked digs.
		player.getItemInHand().setDurability( (short) (player.getItemInHand().getDurability() + 25));
	}
}

// Stand-in for the NPC plugin's Inventory trait: the NPC's items, which a player NPC's body carries.
package net.citizensnpcs.api.trait.trait;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Inventory extends Trait {
	private ItemStack[] contents = new ItemStack[36];

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		contents = items.clone();
		if (getNPC() != null && getNPC().isSpawned())
			onSpawn();
	}

	@Override
	public void onSpawn() {
		if (getNPC().getBukkitEntity() instanceof Player)
			((Player) getNPC().getBukkitEntity()).getInventory().setContents(contents);
	}
}

// Stand-in for the NPC plugin's Equipment trait: slot 0 the held item, 1 helmet, 2 chestplate, 3 leggings, 4 boots,
// worn by the NPC's body.
package net.citizensnpcs.api.trait.trait;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class Equipment extends Trait {
	private final ItemStack[] equipment = new ItemStack[5];

	public void set(int slot, ItemStack item) {
		equipment[slot] = item;
		if (getNPC() != null && getNPC().isSpawned())
			wear(slot);
	}

	public ItemStack[] getEquipment() {
		return equipment.clone();
	}

	@Override
	public void onSpawn() {
		for (int slot = 0; slot < equipment.length; slot++)
			wear(slot);
	}

	private void wear(int slot) {
		EntityEquipment worn = getNPC().getBukkitEntity().getEquipment();
		ItemStack item = equipment[slot];
		switch (slot) {
		case 0:
			worn.setItemInHand(item);
			break;
		case 1:
			worn.setHelmet(item);
			break;
		case 2:
			worn.setChestplate(item);
			break;
		case 3:
			worn.setLeggings(item);
			break;
		case 4:
			worn.setBoots(item);
			break;
		}
	}
}

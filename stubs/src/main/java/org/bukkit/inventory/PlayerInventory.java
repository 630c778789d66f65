// Stand-in for the server API's PlayerInventory: 36 slots, the first nine the hotbar, and the armour.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	/**
	 * No setter exists here, so the held slot stays 0; the server API has setHeldItemSlot.
	 */
	private int heldItemSlot;
	private final EntityEquipment equipment = new EntityEquipment() {
		@Override
		public ItemStack getItemInHand() {
			return PlayerInventory.this.getItemInHand();
		}

		@Override
		public void setItemInHand(ItemStack stack) {
			PlayerInventory.this.setItemInHand(stack);
		}
	};

	public PlayerInventory(HumanEntity holder) {
		super(holder, 36, "container.inventory", InventoryType.PLAYER);
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public ItemStack getItemInHand() {
		return contents[heldItemSlot];
	}

	public void setItemInHand(ItemStack stack) {
		setItem(heldItemSlot, stack);
	}

	public ItemStack getHelmet() {
		return equipment.getHelmet();
	}

	public ItemStack getChestplate() {
		return equipment.getChestplate();
	}

	public ItemStack getLeggings() {
		return equipment.getLeggings();
	}

	public ItemStack getBoots() {
		return equipment.getBoots();
	}

	public void setHelmet(ItemStack item) {
		equipment.setHelmet(item);
	}

	public void setChestplate(ItemStack item) {
		equipment.setChestplate(item);
	}

	public void setLeggings(ItemStack item) {
		equipment.setLeggings(item);
	}

	public void setBoots(ItemStack item) {
		equipment.setBoots(item);
	}

	public ItemStack[] getArmorContents() {
		return equipment.getArmorContents();
	}

	public void setArmorContents(ItemStack[] items) {
		equipment.setArmorContents(items);
	}
}

// Stand-in for the server API's EntityEquipment: armour, in the API's order boots, leggings, chestplate, helmet, and the held item.
package org.bukkit.inventory;

/**
 * Bukkit's EntityEquipment is an interface; this class keeps the items itself and has no drop
 * chances.
 */
public class EntityEquipment {
	protected final ItemStack[] armor = new ItemStack[4];
	private ItemStack hand;

	public ItemStack getItemInHand() {
		return hand;
	}

	public void setItemInHand(ItemStack stack) {
		hand = stack;
	}

	public ItemStack getBoots() {
		return armor[0];
	}

	public ItemStack getLeggings() {
		return armor[1];
	}

	public ItemStack getChestplate() {
		return armor[2];
	}

	public ItemStack getHelmet() {
		return armor[3];
	}

	public void setBoots(ItemStack item) {
		armor[0] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[1] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}

	public void setHelmet(ItemStack item) {
		armor[3] = item;
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++)
			armor[i] = items != null && i < items.length ? items[i] : null;
	}

	public void clear() {
		setArmorContents(null);
		setItemInHand(null);
	}
}

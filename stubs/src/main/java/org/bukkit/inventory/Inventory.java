// Stand-in for the server API's Inventory: a row of item slots that stacks what is added.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory implements Iterable<ItemStack> {
	protected ItemStack[] contents;
	private final InventoryHolder holder;
	private final String title;
	private final InventoryType type;

	public Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
		this.contents = new ItemStack[size];
		this.holder = holder;
		this.title = title;
		this.type = type;
	}

	public String getName() {
		return title;
	}

	public InventoryType getType() {
		return type;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		// Stores the given stack object itself, so later changes to the argument show in the slot;
		// the server API stores a copy.
		contents[index] = item == null || item.getTypeId() == 0 ? null : item;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	/** Every slot in order, empty ones as null. */
	@Override
	public Iterator<ItemStack> iterator() {
		return Arrays.asList(contents).iterator();
	}

	public void setContents(ItemStack[] items) {
		if (items.length > contents.length)
			throw new IllegalArgumentException("Invalid inventory size; expected " + contents.length + " or less");
		for (int i = 0; i < contents.length; i++)
			setItem(i, i < items.length ? items[i] : null);
	}

	/** Fills matching stacks first, then empty slots; what does not fit is returned by its argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			// A null element throws NullPointerException here, whereas the server API rejects it
			// with IllegalArgumentException.
			if (item.getTypeId() == 0)
				continue;
			int left = item.getAmount(), max = item.getMaxStackSize();
			for (int slot = 0; slot < contents.length && left > 0; slot++)
				if (contents[slot] != null && contents[slot].isSimilar(item) && contents[slot].getAmount() < max) {
					int moved = Math.min(left, max - contents[slot].getAmount());
					contents[slot].setAmount(contents[slot].getAmount() + moved);
					left -= moved;
				}
			for (int slot = 0; slot < contents.length && left > 0; slot++)
				if (contents[slot] == null) {
					contents[slot] = item.clone();
					contents[slot].setAmount(Math.min(left, max));
					left -= contents[slot].getAmount();
				}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	public boolean contains(int materialId) {
		return first(materialId) >= 0;
	}

	public boolean contains(Material material) {
		return contains(material.getId());
	}

	/**
	 * A null argument throws NullPointerException here; the server API returns false for it.
	 */
	public boolean contains(ItemStack item) {
		for (ItemStack i : contents)
			if (item.equals(i))
				return true;
		return false;
	}

	public boolean contains(Material material, int amount) {
		int total = 0;
		for (ItemStack i : contents)
			if (i != null && i.getType() == material)
				total += i.getAmount();
		return total >= amount;
	}

	public int first(int materialId) {
		for (int slot = 0; slot < contents.length; slot++)
			if (contents[slot] != null && contents[slot].getTypeId() == materialId)
				return slot;
		return -1;
	}

	public int first(Material material) {
		return first(material.getId());
	}

	public int firstEmpty() {
		for (int slot = 0; slot < contents.length; slot++)
			if (contents[slot] == null)
				return slot;
		return -1;
	}

	public void remove(Material material) {
		for (int slot = 0; slot < contents.length; slot++)
			if (contents[slot] != null && contents[slot].getType() == material)
				contents[slot] = null;
	}

	public void clear(int index) {
		contents[index] = null;
	}

	public void clear() {
		for (int slot = 0; slot < contents.length; slot++)
			contents[slot] = null;
	}
}

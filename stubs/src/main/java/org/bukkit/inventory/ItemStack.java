// Stand-in for the server API's ItemStack: an item id, amount, durability (data value), enchantments and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
	private int type;
	private int amount;
	private short durability;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
	private ItemMeta meta;

	public ItemStack(int type) {
		this(type, 1);
	}

	public ItemStack(Material type) {
		this(type.getId(), 1);
	}

	public ItemStack(int type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount);
	}

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(Material type, int amount, short damage) {
		this(type.getId(), amount, damage);
	}

	public ItemStack(int type, int amount, short damage, Byte data) {
		this(type, amount, data == null ? damage : data);
	}

	public ItemStack(Material type, int amount, short damage, Byte data) {
		this(type.getId(), amount, damage, data);
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		enchantments.putAll(stack.enchantments);
		meta = stack.meta == null ? null : stack.meta.clone();
	}

	public Material getType() {
		return Material.getMaterial(type);
	}

	public void setType(Material type) {
		this.type = type.getId();
	}

	public int getTypeId() {
		return type;
	}

	public void setTypeId(int type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public int getMaxStackSize() {
		Material m = getType();
		return m == null ? 64 : m.getMaxStackSize();
	}

	public void addEnchantment(Enchantment ench, int level) {
		if (level < ench.getStartLevel() || level > ench.getMaxLevel())
			throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
		// Only the level range is checked here; the server API also rejects an enchantment that
		// cannot apply to the item.
		addUnsafeEnchantment(ench, level);
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		enchantments.put(ench, level);
	}

	public ItemMeta getItemMeta() {
		// Only skull items get a SkullMeta here, and id 0 gets an ItemMeta; the server API picks
		// among many meta classes and gives null for air.
		return meta != null ? meta.clone() : type == Material.SKULL_ITEM.getId() ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		// Always true here; the server API returns false for meta that does not fit the material.
		return true;
	}

	/** Equal in all but the amount. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && stack.type == type && stack.durability == durability && stack.enchantments.equals(enchantments)
				&& java.util.Objects.equals(stack.meta, meta);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && ((ItemStack) obj).amount == amount;
	}

	@Override
	public int hashCode() {
		// Uses only id and durability, so equal stacks still hash alike; the server API's hash
		// also takes in amount and meta.
		return type * 31 + durability;
	}

	@Override
	public ItemStack clone() {
		ItemStack stack = new ItemStack(type, amount, durability);
		stack.enchantments = new LinkedHashMap<Enchantment, Integer>(enchantments);
		stack.meta = meta == null ? null : meta.clone();
		return stack;
	}

	@Override
	public String toString() {
		Material m = getType();
		return (m == null ? String.valueOf(type) : m.name()) + (durability != 0 ? ":" + durability : "") + " x" + amount
				+ (enchantments.isEmpty() ? "" : " " + enchantments) + (meta == null ? "" : " " + meta);
	}
}

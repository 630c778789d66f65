// Stand-in for the server API's SkullMeta: the owner whose head a skull shows.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
	private String owner;

	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	public SkullMeta clone() {
		return (SkullMeta) super.clone();
	}

	@Override
	public String toString() {
		return "{name=" + getDisplayName() + ", owner=" + owner + "}";
	}
}

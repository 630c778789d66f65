// Stand-in for the server API's MaterialData: an item id with its data value.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final int type;
	private byte data;

	public MaterialData(int type, byte data) {
		this.type = type;
		this.data = data;
	}

	public MaterialData(Material type) {
		this(type.getId(), (byte) 0);
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Material getItemType() {
		return Material.getMaterial(type);
	}
}

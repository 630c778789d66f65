// Stand-in for the server API's Dye: an ink sack whose data value is its colour.
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;

public class Dye extends MaterialData {
	public Dye() {
		super(Material.INK_SACK);
	}

	public DyeColor getColor() {
		return DyeColor.getByDyeData(getData());
	}

	public void setColor(DyeColor color) {
		setData(color.getDyeData());
	}
}

// Stand-in for the server API's DyeColor: wool data values and the matching dye (ink sack) data values.
package org.bukkit;

public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

	public byte getWoolData() {
		return (byte) ordinal();
	}

	public byte getDyeData() {
		return (byte) (15 - ordinal());
	}

	public static DyeColor getByDyeData(byte data) {
		return data < 0 || data > 15 ? null : values()[15 - data];
	}
}

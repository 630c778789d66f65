/*
 * Player ranks, each with a fixed number from 0 to 6. The two static valueOf overloads convert
 * between rank and number, and getName builds the coloured chat prefix from config. Any number
 * outside 0 to 6 maps to USER.
 */
package com.telbevik.gmail.MyZ.utils;

import org.bukkit.ChatColor;

public enum RankType
{
	USER(0),
	SILVER(1),
	GOLD(2),
	PLATINUM(3),
	ADMIN(4),
	OWNER(5),
	DEVELOPER(6);
	
	private int type;
	
	private RankType(int type)
	{
		this.type = type;
	}
	
	/**
	 * USER gets an empty prefix. DEVELOPER uses a fixed prefix; the other ranks read
	 * Rank.<NAME>.PREFIX. Configured prefixes end in white so the name after them is not tinted.
	 */
	public String getName()
	{
		switch (type)
		{
			case 0: return "";
			case 1: return Utils.color(Utils.m.getConfig().getString("Rank.SILVER.PREFIX")) + ChatColor.WHITE;
			case 2: return Utils.color(Utils.m.getConfig().getString("Rank.GOLD.PREFIX")) + ChatColor.WHITE;
			case 3: return Utils.color(Utils.m.getConfig().getString("Rank.PLATINUM.PREFIX")) + ChatColor.WHITE;
			case 4: return Utils.color(Utils.m.getConfig().getString("Rank.ADMIN.PREFIX")) + ChatColor.WHITE;
			case 5: return Utils.color(Utils.m.getConfig().getString("Rank.OWNER.PREFIX")) + ChatColor.WHITE;
			case 6: return ChatColor.DARK_GRAY + "[Developer]" + ChatColor.GRAY;
		}
		
		return "";
	}
	
	/**
	 * An overload by parameter type, separate from the enum's name-based valueOf(String). An
	 * unknown number such as 9 returns USER.
	 */
	public static RankType valueOf(int type)
	{
		switch (type)
		{
			case 0: return USER;
			case 1: return SILVER;
			case 2: return GOLD;
			case 3: return PLATINUM;
			case 4: return ADMIN;
			case 5: return OWNER;
			case 6: return DEVELOPER;
		}
		
		return USER;
	}
	
	public static int valueOf(RankType type)
	{
		switch (type)
		{
			case USER: return 0;
			case SILVER: return 1;
			case GOLD: return 2;
			case PLATINUM: return 3;
			case ADMIN: return 4;
			case OWNER: return 5;
			case DEVELOPER: return 6;
		}
		
		return 0;
	}
}

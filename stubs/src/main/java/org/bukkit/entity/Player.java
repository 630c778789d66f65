// Stand-in for the server API's Player; CraftPlayer is the in-memory player behind it.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only part of Bukkit's Player, which also has methods such as getAddress and
 * sendBlockChange.
 */
public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	String getDisplayName();

	void setDisplayName(String name);

	void setPlayerListName(String name);

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	int getLevel();

	void setLevel(int level);

	float getExp();

	void setExp(float exp);

	void setFoodLevel(int value);

	void setSaturation(float value);

	void setExhaustion(float value);

	boolean isSneaking();

	boolean isSprinting();

	void kickPlayer(String message);

	boolean performCommand(String command);

	void chat(String msg);

	void setPlayerTime(long time, boolean relative);

	long getPlayerTimeOffset();

	void playSound(Location location, Sound sound, float volume, float pitch);

	void playEffect(Location location, Effect effect, int data);
}

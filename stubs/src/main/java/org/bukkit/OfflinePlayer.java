// Stand-in for the server API's OfflinePlayer.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	boolean isOnline();

	boolean isOp();

	Player getPlayer();
}

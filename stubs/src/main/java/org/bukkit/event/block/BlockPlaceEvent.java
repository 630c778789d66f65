// Stand-in for the server API's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event implements Cancellable {
	private final Block placed;
	private final Player player;
	private final ItemStack itemInHand;
	private boolean cancel;

	/**
	 * Takes only the block, item and player. Bukkit's constructor also takes the replaced block
	 * state, the block placed against and whether the player may build.
	 */
	public BlockPlaceEvent(Block placed, ItemStack itemInHand, Player player) {
		this.placed = placed;
		this.itemInHand = itemInHand;
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlock() {
		return placed;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}

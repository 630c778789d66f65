/*
 * Lets players in the listed worlds right-click with sugar to eat one, if sugar rush was on when
 * the listener was built. Eating gives Speed (amplifier 1) for 200 ticks. A task runs 200 ticks
 * later and adds Hunger (amplifier 2) for 200 ticks if the player is still alive and online.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class sugarListener implements Listener {
	private main m;
	private boolean isSugar = false;

	public sugarListener(main m) {
		this.m = m;
		// The setting is read once here, so later changes do not reach this listener.
		this.isSugar = m.isSugarRush();
	}

	@EventHandler
	private void onEat(PlayerInteractEvent e) {
		if (!m.worlds.contains(e.getPlayer().getWorld().getName())) return;
		if (!isSugar) return;
		Action a = e.getAction();
		final Player p = e.getPlayer();
		if (a == Action.RIGHT_CLICK_AIR || a ==Action.RIGHT_CLICK_BLOCK) {
			if (p.getItemInHand().getType() == Material.SUGAR) {
				sugar(p);
				int amt = p.getItemInHand().getAmount();
				if (amt > 1) {
					// Removes one from the stack: 3 sugar becomes 2.
					p.getItemInHand().setAmount(amt-1);
				} else {    // last one eaten: empty the hand
					p.setItemInHand(null);
				}
			}
		}
	}

	private void sugar(final Player p) {
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
		// The delay equals the Speed duration, so Hunger starts as Speed ends, after 10 seconds at
		// 20 ticks per second.
		p.getServer().getScheduler().scheduleSyncDelayedTask(m, new Runnable() {
			@Override
			public void run() {
				if(!p.isDead() && p.isOnline()) {
					p.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, 2));
				}
			}
		}, 200L);
	}

}

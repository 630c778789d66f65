/*
 * Implements dye-and-paper healing as Bukkit event handlers. When one player hits another with
 * paper or a dye, a timed mark is stored on the target. A later hit with shears turns a live paper
 * mark into regeneration, starts a one-minute cooldown and fires PlayerHealPlayerEvent.
 * Right-clicking with paper heals the clicker by one point and uses up one paper. All four maps
 * are keyed by Player, hold expiry times in epoch milliseconds, and are emptied for a player on
 * quit.
 */
package com.telbevik.gmail.MineZHeal;

import com.telbevik.gmail.MineZHeal.api.HealType;
import com.telbevik.gmail.MineZHeal.api.PlayerHealPlayerEvent;
import com.telbevik.gmail.MineZHeal.api.PlayerHealSelfEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Main healing class.
 */
public class Heal implements Listener {
	private Plugin plugin;
	/**
	 * Dye and paper marks belong to the player being hit, not to the healer, so several healers
	 * can prepare the same target.
	 */
	private Map<Player, Long> redDye = new HashMap<>();
	private Map<Player, Long> greenDye = new HashMap<>();
	private Map<Player, Long> paper = new HashMap<>();
	/**
	 * Holds the time until which the player cannot be healed again.
	 */
	private Map<Player, Long> lastHeal = new HashMap<>();

	/*
	 * Player wants to heal themself first they must click some paper.
	 * In order to heal others, you use shears.
	 */
	public Heal(Plugin p) {
		plugin = p;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	private void onHealing(EntityDamageByEntityEvent e) {
		if (e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
			if (!((Player) e.getDamager()).hasPermission("heal.other")) {
				return;
			}
			Player p = (Player) e.getDamager();
			Player o = (Player) e.getEntity();
			// The ROSE and LIME config values become item durabilities, and only type and
			// durability are compared later.
			ItemStack redD = new ItemStack(Material.INK_SACK, 1, (short) plugin.getConfig().getInt("ROSE"));
			ItemStack greenD = new ItemStack(Material.INK_SACK, 1, (short) plugin.getConfig().getInt("LIME"));
			Long cur = System.currentTimeMillis();
			// Shears finish a heal that was started with paper (and optionally dyes) on the target
			if (p.getItemInHand().getTypeId() == plugin.getConfig().getInt("SHEARS")) {
				e.setCancelled(true);
				if (!paper.containsKey(o)) {
					p.sendMessage(ChatColor.YELLOW + o.getName() + " has " + o.getHealth() + "/20 health.");
					return;
				} else if (paper.get(o) < cur) {
					o.sendMessage("You have not been healed.");
					p.sendMessage("You took to long and need to restart.");
				} else {
					if (lastHeal.containsKey(o)) {
						// An active cooldown returns before the marks are cleared, so they stay
						// until they expire.
						if (lastHeal.get(o) > cur) {
							p.sendMessage(o.getName() + " cannot be healed for another " + ((lastHeal.get(o) - cur) / 1000L) + " seconds.");
							o.sendMessage("You cannot be healed for another " + ((lastHeal.get(o) - cur) / 1000L) + " seconds.");
							return;
						}
					} else {
						lastHeal.put(o, cur + 60000L);
					}
					// The duration is in server ticks: 120 as the base, or 240 when a live red
					// mark is present.
					int effect = 120;
					boolean anti = false;
					boolean red = false;
					if (redDye.containsKey(o)) {
						if (redDye.get(o) >= cur) {
							red = true;
							effect += 120;
							p.sendMessage(ChatColor.RED + "Added.");
						}
					}
					if (greenDye.containsKey(o)) {
						if (greenDye.get(o) >= cur) {
							anti = true;
							p.sendMessage(ChatColor.GREEN + "Added.");
						}
					}
					o.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, effect, 0));
					lastHeal.put(o, cur + 60000L);
					o.sendMessage(ChatColor.YELLOW + "You have been healed by " + p.getName() + ".");
					p.sendMessage(ChatColor.YELLOW + "You healed " + o.getName() + ".");
					// Maps the two flags to a HealType: lime with red gives BOTH_DYES, lime alone
					// LIME_DYE, red alone RED_DYE, neither NO_DYE.
					HealType type = HealType.NO_DYE;
					if (anti) {
						if (red) {
							type = HealType.BOTH_DYES;
						} else {
							type = HealType.LIME_DYE;
						}
					} else {
						if (red) {
							type = HealType.RED_DYE;
						}
					}
					PlayerHealPlayerEvent phpe = new PlayerHealPlayerEvent(p, o, type);
					plugin.getServer().getPluginManager().callEvent(phpe);
				}
				// Reached after a successful heal and after an expired paper mark, so the target
				// must be prepared again from the start.
				if (redDye.containsKey(o)) {
					redDye.remove(o);
				}
				if (greenDye.containsKey(o)) {
					greenDye.remove(o);
				}
				paper.remove(o);
			} else {
				Material type = p.getItemInHand().getType();
				if (lastHeal.containsKey(o)) {
					if (lastHeal.get(o) > cur) {
						// Type alone is checked here, so any INK_SACK counts as a dye during the
						// cooldown, whatever its durability.
						if (type == redD.getType() || type == greenD.getType() || type.getId() == plugin.getConfig().getInt("PAPER")) {
							p.sendMessage(o.getName() + " cannot be healed for another " + ((lastHeal.get(o) - cur) / 1000L) + " seconds.");
							o.sendMessage("You cannot be healed for another " + ((lastHeal.get(o) - cur) / 1000L) + " seconds.");
							e.setCancelled(true);
							return;
						}
					}
				}
				// Each preparation step stays valid for 30 seconds
				if (type == redD.getType() && p.getItemInHand().getDurability() == redD.getDurability()) {
					e.setCancelled(true);
					if (!redDye.containsKey(o)) {
						redDye.put(o, cur + 30000L);
					} else {
						if (redDye.get(o) < cur) {
							redDye.remove(o);
							redDye.put(o, cur + 30000L);
						}
					}
				} else {
					if (type == greenD.getType() && p.getItemInHand().getDurability() == greenD.getDurability()) {
						e.setCancelled(true);
						if (!greenDye.containsKey(o)) {
							greenDye.put(o, cur + 30000L);
						} else {
							if (greenDye.get(o) < cur) {
								greenDye.remove(o);
								greenDye.put(o, cur + 30000L);
							}
						}
					} else {
						// Items that match none of these leave the event uncancelled, so the hit
						// deals its normal damage.
						if (p.getItemInHand().getTypeId() == plugin.getConfig().getInt("PAPER")) {
							e.setCancelled(true);
							if (!paper.containsKey(o)) {
								paper.put(o, cur + 30000L);
							} else {
								if (paper.get(o) < cur) {
									paper.remove(o);
									paper.put(o, cur + 30000L);
								}
							}
						}
					}
				}
			}
		}
	}

	@EventHandler
	private void onSelfHeal(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (p.getItemInHand().getTypeId() == plugin.getConfig().getInt("PAPER")) {
				if (p.hasPermission("heal.self")) {
					// A player at 20 health or more gets nothing and keeps the paper.
					if (p.getHealth() >= 20) {
						return;
					}
					p.setHealth(p.getHealth() + 1);
					// Both values are read after setHealth, so healing from 15 reports from 15 and
					// to 16.
					PlayerHealSelfEvent phse = new PlayerHealSelfEvent(p, p.getHealth() - 1, p.getHealth());
					plugin.getServer().getPluginManager().callEvent(phse);
					// Uses up one paper, and the last one empties the hand.
					if (p.getItemInHand().getAmount() > 1) {
						p.getItemInHand().setAmount(p.getItemInHand().getAmount() - 1);
					} else {
						p.setItemInHand(null);
					}
				}
			}
		}
	}

	// Drops every entry of a player who leaves, so no one who has left is held on to.
	@EventHandler
	private void onQuit(PlayerQuitEvent e) {
		redDye.remove(e.getPlayer());
		greenDye.remove(e.getPlayer());
		paper.remove(e.getPlayer());
		lastHeal.remove(e.getPlayer());
	}
}

package com.telbevik.gmail.MineZHeal;

import com.telbevik.gmail.MineZHeal.api.HealType;
import com.telbevik.gmail.MineZHeal.api.PlayerHealPlayerEvent;
import com.telbevik.gmail.MineZHeal.api.PlayerHealSelfEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.Dye;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Main healing class.
 */
public class Heal implements Listener
{

    private Plugin plugin;
    // Hash map for players
    private Map<Player, Long> redDye = new HashMap<Player, Long>();
    /**
     * Each map holds, per target player, an expiry time in epoch milliseconds; an entry whose time
     * has passed counts as unset.
     */
    private Map<Player, Long> greenDye = new HashMap<Player, Long>();
    private Map<Player, Long> paper = new HashMap<Player, Long>();
    /**
     * Heal cooldown: the target cannot be healed again by shears until this time.
     */
    private Map<Player, Long> lastHeal = new HashMap<Player, Long>();

    /*
     * Player wants to heal themself first they must click some paper.
     * In order to heal others, you use shears.
     */
    public Heal(Plugin plugin)
    {
        this.plugin = plugin;
    }
    
    /**
     * HIGHEST runs after lower priorities, so the cancellations below override theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    private void onHealing(EntityDamageByEntityEvent e)
    {
        // Make sure the damager is a player and that they have permissions to do this
        // and that the damagee is a player
        if(e.getDamager() instanceof Player && e.getEntity() instanceof Player && ((Player) e.getDamager()).hasPermission("heal.other"))
        {

            final Player healer = (Player) e.getDamager(); // Damager is the interactor
            final Player healed = (Player) e.getEntity(); // Damagee is the healed

            Dye redDyeItem = new Dye();
            redDyeItem.setColor(DyeColor.RED);
            Dye greenDyeItem = new Dye();
            greenDyeItem.setColor(DyeColor.LIME);

            // One timestamp for the whole hit keeps every expiry check and new deadline
            // consistent.
            Long now = System.currentTimeMillis();
            if(healer.getItemInHand().getType() == Material.SHEARS)
            {

                /* 
                 * This part deals with healing only.
                 * It is only enable if the player has shears out.
                 */
                e.setCancelled(true);
                // Without a paper mark, shears only report health; the hit stays cancelled.
                if(!paper.containsKey(healed))
                {
                    healer.sendMessage(ChatColor.YELLOW + healed.getName() + " has " + healed.getHealth() + "/20 health.");
                    return;
                }

                // The paper window has lapsed; this falls through to the clearing below, so the
                // healer must apply paper again.
                if(paper.get(healed) < now)
                {
                    healed.sendMessage("You have not been healed.");
                    healer.sendMessage("You took to long and need to restart.");
                }
                else
                {
                    // A first heal has no cooldown entry and goes ahead.
                    if(!lastHeal.containsKey(healed))
                        lastHeal.put(healed, now + 1000 * 60);
                    else
                    if(lastHeal.get(healed) > now)
                    {
                        // This returns before the clearing below, so paper and dyes stay marked
                        // while the cooldown runs. Seconds round down, e.g. 59999 ms left shows
                        // 59.
                        healer.sendMessage(healed.getName() + " cannot be healed for another " + (lastHeal.get(healed) - now) / 1000 + " seconds.");
                        healed.sendMessage("You cannot be healed for another " + (lastHeal.get(healed) - now) / 1000 + " seconds.");
                        return;
                    }

                    // Duration is in server ticks: 120 is 6 seconds at 20 ticks per second, and
                    // red dye raises it to 240 (12 seconds).
                    int effectDuration = 120;
                    boolean lime = false, red = false;
                    if(redDye.containsKey(healed) && redDye.get(healed) >= now)
                    {
                        red = true;
                        effectDuration += 120;
                        healer.sendMessage(ChatColor.RED + "Added.");
                    }
                    // Lime does not lengthen the effect; it only changes the reported heal type.
                    if(greenDye.containsKey(healed) && greenDye.get(healed) >= now)
                    {
                        lime = true;
                        healer.sendMessage(ChatColor.GREEN + "Added.");
                    }

                    healed.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, effectDuration, 0));
                    // Starts the 60 second cooldown, replacing any entry set above.
                    lastHeal.put(healed, now + 1 * 60 * 1000);

                    healed.sendMessage(ChatColor.YELLOW + "You have been healed by " + healer.getName() + ".");
                    healer.sendMessage(ChatColor.YELLOW + "You healed " + healed.getName() + ".");

                    HealType healType = HealType.NO_DYE;
                    if(lime)
                    {
                        if(red)
                            healType = HealType.BOTH_DYES;
                        else
                            healType = HealType.LIME_DYE;
                    }
                    else
                    if(red)
                        healType = HealType.RED_DYE;

                    PlayerHealPlayerEvent phpe = new PlayerHealPlayerEvent(healer, healed, healType);
                    // Raised after the effect and cooldown are applied, so listeners only observe
                    // the heal.
                    plugin.getServer().getPluginManager().callEvent(phpe);
                }

                // Every shears use on a paper-marked target, expired or successful, consumes the
                // paper and both dye marks.
                if(redDye.containsKey(healed))
                    redDye.remove(healed);
                if(greenDye.containsKey(healed))
                    greenDye.remove(healed);
                paper.remove(healed);
                return;
            }
            // Any other item: the hit is cancelled only for dye or paper, so other items still
            // deal damage.
            Material healerItemType = healer.getItemInHand().getType();
            // During the cooldown, dye and paper cannot be applied.
            if(lastHeal.containsKey(healed) && lastHeal.get(healed) > now && (healerItemType == redDyeItem.getItemType() || healerItemType == greenDyeItem.getItemType() || healerItemType == Material.PAPER))
            {
                healer.sendMessage(healed.getName() + " cannot be healed for another " + (lastHeal.get(healed) - now) / 1000 + " seconds.");
                healed.sendMessage("You cannot be healed for another " + (lastHeal.get(healed) - now) / 1000 + " seconds.");
                e.setCancelled(true);
                return;
            }

            // Make sure when canceling the initial damage part of this achieved using e.setCancelled(true))
            if(healer.getItemInHand().getType() == redDyeItem.getItemType())
            {
                // Re-applying before expiry keeps the original deadline; only an expired mark gets
                // a new 30 second window.
                e.setCancelled(true);
                // Add to HashMap
                if(!redDye.containsKey(healed))
                    redDye.put(healed, now + 1000 * 30); // 30 Second Time Limit
                else
                if(redDye.get(healed) < now)
                {
                    redDye.remove(healed);
                    redDye.put(healed, now + 1000 * 30); // 30 Second Time Limit
                }
            }
            else
            if(healer.getItemInHand().getType() == greenDyeItem.getItemType())
            {
                e.setCancelled(true);
                // Add to HashMap
                if(!greenDye.containsKey(healed))
                    greenDye.put(healed, now + 1000 * 30); // 30 second time limit
                else
                if(greenDye.get(healed) < now)
                {
                    greenDye.remove(healed);
                    greenDye.put(healed, now + 1000 * 30); // 30 second time limit
                }
            }
            else
            if(healer.getItemInHand().getType() == Material.PAPER)
            {
                // Paper opens the 30 second window in which shears must be used.
                e.setCancelled(true);
                // Add to HashMap
                if(!paper.containsKey(healed))
                    paper.put(healed, now + 1000 * 30); // 30 second time limit
                else
                if(paper.get(healed) < now)
                {
                    paper.remove(healed);
                    paper.put(healed, now + 1000 * 30); // 30 second time limit
                }
            }
        }
    }

    /**
     * Right-clicking with paper heals the holder by one point, up to 20, and consumes one sheet.
     */
    @EventHandler
    private void onSelfHeal(PlayerInteractEvent e)
    {
        final Player player = e.getPlayer();
        if((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && player.getItemInHand().getType() == Material.PAPER)
        {
            if(player.hasPermission("heal.self"))
            {
                if(player.getHealth() >= 20)
                    return; // Already at full health
                player.setHealth(player.getHealth() + 1);
                // Health has already been raised, so from is the new health minus one and the
                // event cannot undo the heal.
                PlayerHealSelfEvent event = new PlayerHealSelfEvent(player, player.getHealth() - 1, player.getHealth());
                plugin.getServer().getPluginManager().callEvent(event);

                // A stack of one clears the hand instead of leaving an empty stack.
                if(player.getItemInHand().getAmount() > 1)
                    player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1); // Get rid of one paper
                else
                    player.setItemInHand(null); // Get rid of paper

            }
        }
    }
}

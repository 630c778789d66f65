/*
 * Lets a player pull themselves toward their fishing rod's hook. fishStart records each player's
 * hook by name when a rod is cast. fish then, on the IN_GROUND state, launches the player toward
 * that hook and wears the rod. Both handlers skip worlds outside m.worlds, players not holding a
 * fishing rod and, with SQL on, players ranked below PLATINUM.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.RankType;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class fishListener
  implements Listener
{
  private main m;
  /**
   * Per player name, whether a line is out: set true on a cast and false on any state other than
   * FISHING.
   */
  Map<String, Boolean> lineOut = new HashMap<String, Boolean>();
  Map<String, Fish> hookLoc = new HashMap<String, Fish>();
  /**
   * The latest FISHING event per player, cleared to null on any other state.
   */
  Map<String, PlayerFishEvent> eventMap = new HashMap<String, PlayerFishEvent>();
  
  public fishListener(main m)
  {
    this.m = m;
  }
  
  @EventHandler
  public void fish(PlayerFishEvent e) {
    Player p = e.getPlayer();
    if(!m.worlds.contains(p.getWorld().getName()))return;
    if (this.m.isSql()) { if (RankType.valueOf(this.m.getSqlManager().getRank(p.getName())) < RankType.valueOf(RankType.PLATINUM)) return; }
    ItemStack hand = p.getItemInHand();
    if (hand.getType() != Material.FISHING_ROD) return;
    if (e.getState() == PlayerFishEvent.State.IN_GROUND) {
      // Without a hook recorded by fishStart there is nowhere to pull the player to.
      if (this.hookLoc.get(p.getName()) == null) return;
      Location l = this.hookLoc.get(p.getName()).getLocation();
      l.setPitch(p.getLocation().getPitch());
      l.setYaw(p.getLocation().getYaw());
      // The velocity is the full offset from player to hook, not normalized, so a hook 6 blocks
      // east and 2 up gives a velocity of (6, 2, 0).
      p.setVelocity(l.toVector().subtract(p.getLocation().toVector()));
      // Raising the durability value wears the rod by Sticky_Rod.DURABILITY_COST for each pull.
      hand.setDurability((short)(hand.getDurability() + this.m.getConfig().getInt("Sticky_Rod.DURABILITY_COST")));
    }
    if (e.getState() != PlayerFishEvent.State.FISHING) {
      this.lineOut.put(p.getName(), false);
      this.eventMap.put(p.getName(), null);
    } else {
      this.eventMap.put(p.getName(), e);
    }
  }
  
  @EventHandler
  public void fishStart(ProjectileLaunchEvent e) {
	  if(!m.worlds.contains(e.getEntity().getWorld().getName()))return;
    if (e.getEntity() instanceof Fish) {
      Fish hook = (Fish)e.getEntity();
      // Only hooks cast by players are tracked.
      if (hook.getShooter() != null && hook.getShooter() instanceof Player) {
        Player p = (Player)hook.getShooter();
        if (this.m.isSql()) { if (RankType.valueOf(this.m.getSqlManager().getRank(p.getName())) < RankType.valueOf(RankType.PLATINUM)) return; }
        ItemStack hand = p.getItemInHand();
        if (hand.getType() != Material.FISHING_ROD) return;
        this.lineOut.put(p.getName(), true);
        this.hookLoc.put(p.getName(), hook);
      }
    }
  }
}

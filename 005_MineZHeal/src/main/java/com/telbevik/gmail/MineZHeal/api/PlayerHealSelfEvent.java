package com.telbevik.gmail.MineZHeal.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event that is raised when a user heals themself.
 */
public class PlayerHealSelfEvent extends Event {

   // Event members
   private static final HandlerList handlers = new HandlerList();

   private Player player;
   private int from;
   private int to;

   /**
    * Heal computes from as the new health minus one, so to is from + 1 there.
    */
   public PlayerHealSelfEvent(Player player, int from, int to) {
      this.player = player;
      this.from = from;
      this.to = to;
   }

   public Player getPlayer() {
      return player;
   }

   /**
    * Gets the health before the heal, not taking into account other possible
    * healing
    *
    * @return Health before heal
    */
   public int getFrom() {
      return from;
   }

   /**
    * Gets the health after the heal
    *
    * @return Health after heal
    */
   public int getTo() {
      return to;
   }

   /**
    * Bukkit needs both this and the static getHandlerList, returning the one shared list.
    */
   @Override
   public HandlerList getHandlers() {
      return handlers;
   }

   public static HandlerList getHandlerList() {
      return handlers;
   }

}

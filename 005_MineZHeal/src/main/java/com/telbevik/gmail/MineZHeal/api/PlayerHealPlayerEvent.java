package com.telbevik.gmail.MineZHeal.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event that is raised when a user heals another player (not themself).
 */
public class PlayerHealPlayerEvent extends Event {

   // Event members
   private static final HandlerList handlers = new HandlerList();

   private Player healed;
   private Player healer;
   private HealType typeOfHeal;

   /**
    * Takes the healer first, then the healed. There are no setters, so the values are fixed once
    * raised.
    */
   public PlayerHealPlayerEvent(Player healer, Player healed, HealType type) {
      this.healed = healed;
      this.healer = healer;
      this.typeOfHeal = type;
   }

   public Player getHealed() {
      return healed;
   }

   public Player getHealer() {
      return healer;
   }

   /** Returns the "type" of heal which includes data about the dyes used to heal.
    * @return the type of heal
    */
   public HealType getTypeOfHeal() {
      return typeOfHeal;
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

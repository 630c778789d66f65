package com.telbevik.gmail.MineZSpawn.api;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * This event is called when a player is spawned into the world.
 */
public class PlayerSpawnInWorldEvent extends Event {
    /**
     * One list is shared by every instance of this event, so all listeners registered for the type
     * are seen by each call.
     */
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    private Location spawnLocation;
    private List<ItemStack> kit;
    private Collection<PotionEffect> effects;

    /**
     *
     * @param player The player to be spawned.
     * @param spawn  The location to spawn at.
     * @param kit The kit to spawn with.
     * @param potionEffects The effects to spawn with.
     */
    public PlayerSpawnInWorldEvent(Player player, Location spawn, List<ItemStack> kit,
                                   Collection<PotionEffect> potionEffects) {
        this.player = player;
        this.spawnLocation = spawn;
        // The kit and effects are stored as given, not copied, so a listener editing them changes
        // the caller's collections.
        this.kit = kit;
        this.effects = potionEffects;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public List<ItemStack> getKit() {
        return kit;
    }

    public Collection<PotionEffect> getEffects() {
        return effects;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit needs this static method to register listeners for this event class.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}

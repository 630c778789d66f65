// Stand-in for the server API's LivingEntity.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Declares only part of Bukkit's LivingEntity, which also has getMaxHealth.
 */
public interface LivingEntity extends Entity {
	int getHealth();

	void setHealth(int health);

	void setMaxHealth(int health);

	void damage(int amount);

	void damage(int amount, Entity source);

	boolean addPotionEffect(PotionEffect effect);

	boolean addPotionEffect(PotionEffect effect, boolean force);

	boolean hasPotionEffect(PotionEffectType type);

	void removePotionEffect(PotionEffectType type);

	Collection<PotionEffect> getActivePotionEffects();

	Player getKiller();

	EntityEquipment getEquipment();

	void setCanPickupItems(boolean pickup);
}

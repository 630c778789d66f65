// Stand-in for the server's CraftLivingEntity: health, potion effects, damage and death.
package org.bukkit.craftbukkit.v1_5_R2.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
	protected int health, maxHealth;
	private final int defaultMaxHealth;
	protected final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	protected Player killer;
	private int noDamageTicks, maximumNoDamageTicks = 20, lastDamage;
	private String customName;
	private final EntityEquipment equipment = new EntityEquipment();
	private boolean canPickupItems;

	public CraftLivingEntity(CraftServer server, EntityType type, Location location, int maxHealth) {
		super(server, type, location);
		this.health = this.maxHealth = this.defaultMaxHealth = maxHealth;
	}

	@Override
	public int getHealth() {
		return health;
	}

	@Override
	public void setHealth(int health) {
		if (health < 0 || health > maxHealth)
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
		this.health = health;
		if (health == 0)
			die();
	}

	@Override
	public void setMaxHealth(int health) {
		maxHealth = health;
		if (this.health > health)
			this.health = health;
	}

	@Override
	public void damage(int amount) {
		applyDamage(new EntityDamageEvent(this, DamageCause.CUSTOM, amount));
	}

	@Override
	public void damage(int amount, Entity source) {
		applyDamage(new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount));
	}

	/** Takes the damage of an event that was not cancelled; a player attacker (or shooter) is the killer. */
	public void applyDamage(EntityDamageEvent event) {
		if (dead || health <= 0)
			return;
		setLastDamageCause(event);
		lastDamage = event.getDamage();
		if (event instanceof EntityDamageByEntityEvent) {
			Entity damager = ((EntityDamageByEntityEvent) event).getDamager();
			if (damager instanceof Projectile)
				damager = ((Projectile) damager).getShooter();
			if (damager instanceof Player)
				killer = (Player) damager;
		}
		// This stub ignores no-damage ticks, so a hit during an entity's invulnerable ticks still
		// takes its full damage, unlike the server.
		health = Math.max(0, health - event.getDamage());
		if (health == 0)
			die();
	}

	/** A living entity below its max health regains health, unless a listener cancels EntityRegainHealthEvent. */
	public void regain(int amount, RegainReason reason) {
		if (dead || health <= 0 || health >= maxHealth)
			return;
		EntityRegainHealthEvent event = new EntityRegainHealthEvent(this, amount, reason);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			health = Math.min(maxHealth, health + event.getAmount());
	}

	/** One tick: each potion effect runs down and ends at 0; Regeneration heals 1 every (25 >> amplifier) ticks of it. */
	@Override
	public void tick() {
		super.tick();
		for (PotionEffect effect : new ArrayList<PotionEffect>(effects.values())) {
			int every = 25 >> effect.getAmplifier();
			if (effect.getType() == PotionEffectType.REGENERATION && (every <= 0 || effect.getDuration() % every == 0))
				regain(1, RegainReason.MAGIC_REGEN);
			if (effect.getDuration() <= 1)
				effects.remove(effect.getType());
			else
				effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
		}
	}

	/** Death: EntityDeathEvent, the entity leaves the world and its drops fall where it stood. */
	public void die() {
		if (dead)
			return;
		health = 0;
		EntityDeathEvent event = new EntityDeathEvent(this, loot(), experience());
		server.getPluginManager().callEvent(event);
		remove();
		// This stub never spawns the event's dropped experience, unlike the server, which drops it
		// as experience orbs.
		dropAll(event.getDrops());
	}

	/** What the entity drops of itself when it dies. */
	protected List<ItemStack> loot() {
		return new ArrayList<ItemStack>();
	}

	/** The experience its death gives. */
	protected int experience() {
		return 0;
	}

	protected void dropAll(List<ItemStack> drops) {
		for (ItemStack drop : drops)
			if (drop != null && drop.getTypeId() != 0)
				getWorld().dropItemNaturally(location, drop);
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (effects.containsKey(effect.getType()) && !force)
			return false;
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	@Override
	public Player getKiller() {
		return killer;
	}

	@Override
	public EntityEquipment getEquipment() {
		return equipment;
	}

	@Override
	public void setCanPickupItems(boolean pickup) {
		canPickupItems = pickup;
	}

	@Override
	public String describe() {
		return type + " #" + getEntityId() + ": health " + health + "/" + maxHealth + ", at " + CraftServer.format(location) + ", effects "
				+ effects.values() + ", equipment " + CraftServer.items(equipment.getArmorContents()) + ", hand " + equipment.getItemInHand()
				+ ", vehicle " + CraftServer.name(getVehicle()) + ", passenger " + CraftServer.name(getPassenger()) + (canPickupItems ? ", picks up items" : "") + (dead ? ", dead" : "");
	}
}

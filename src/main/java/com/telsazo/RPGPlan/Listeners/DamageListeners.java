/*
 * Keeps RPG items' durability and lore in step when players deal or take damage and when a tool or
 * armor piece breaks. When a player is hit, onDamage first predicts which worn armor pieces this
 * hit could use up and schedules a rebuild for them one tick later. It then queues every worn
 * armor piece into the shared RPGMain.rebuild queue. When a player deals damage, both held items
 * are queued instead. itemBreak rebuilds the broken item in its inventory slot, or resets it with
 * rebuild(item,0) when its RPG durability is gone and Settings.I.AntiBreak is on.
 */
package com.telsazo.RPGPlan.Listeners;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.RPGMain;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

public class DamageListeners implements Listener{

	/**
	 * HIGHEST priority runs after lower-priority listeners, so a hit they cancelled returns at
	 * once and changes nothing.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onDamage(EntityDamageByEntityEvent e){
		if(e.isCancelled())return;
		// A player-versus-player hit takes both branches: the victim's armor and the attacker's
		// hands.
		if(e.getEntity() instanceof Player){
			Player p = (Player)e.getEntity();
			updateBreakItem(p, e);
			playerDurHandler(p, false);
		}
		if(e.getDamager() instanceof Player){
				playerDurHandler((Player)e.getDamager(), true);
		} 

	}
	private void updateBreakItem(final Player p,EntityDamageByEntityEvent ev){
		//找出这次伤害后耐久可能耗尽的护甲, 下一刻重建这些装备
		ItemStack[] items = p.getInventory().getArmorContents();
		final Map<Integer,ItemStack> breakMap = new HashMap<>();
		for(int i=0;i<items.length;i++){
			if(items[i] == null)continue;
			// Remaining vanilla durability minus the raw event damage decides the slot; e.g. max
			// 55, used 50, damage 6 gives -1, so armor index i is recorded.
			if( items[i].getType().getMaxDurability()-items[i].getDurability() - ev.getDamage() <= 0){
				breakMap.put(i, items[i]);
				
			}
		}
		if(breakMap.size() == 0) return;
		
		// A delay of one tick lets the rebuild run after the server has applied this hit to the
		// stacks.
		Bukkit.getScheduler().runTaskLater(RPGMain.instance, new Runnable() {
			
			@Override
			public void run() {
				for(int slot :breakMap.keySet()){
					ItemStack item = breakMap.get(slot);
					if (RPGMain.instance.getRPGManager().isRPGItem(item)){
						RPGItem ri = RPGMain.instance.getRPGManager().getRPGItem(item);
						// Unbreakable RPG items are left alone while fakeUnbreakable is set, the
						// same rule itemBreak follows.
						if(ri.isUnbreakable() && Settings.I.fakeUnbreakable) continue;
						if(ri.getDurability(item) > 1){
							item.setDurability((short) 0);
							item.setAmount(1);
							ri.rebuild(item);
							p.getInventory().getArmorContents()[slot] = item;
						}else{
							if(Settings.I.AntiBreak){
								item.setAmount(1);
								ri.rebuild(item,0);
								p.getInventory().getArmorContents()[slot] = item;
							}
						}
					}
				}
			}
		}, 1);
		
	}

	@EventHandler
	public void itemBreak(PlayerItemBreakEvent e){
		Player p = e.getPlayer();
		ItemStack item = e.getBrokenItem().clone();
		int slot = -1;
		// The last inventory index holding an equal stack wins; if none matches, nothing happens.
		for(int i=0;i<p.getInventory().getSize();i++){
			if(p.getInventory().getItem(i) != null &&  p.getInventory().getItem(i).equals(item)){
				slot = i;
			}
		}
		if(slot <0 )return;
		if(!RPGMain.instance.getRPGManager().isRPGItem(item)) return;
		RPGItem ri = RPGMain.instance.getRPGManager().getRPGItem(item);
		if(ri.isUnbreakable() && Settings.I.fakeUnbreakable) return;
		if(ri.getDurability(item) <= 0){
			if(Settings.I.AntiBreak){
				ri.rebuild(item,0);
				p.getInventory().setItem(slot, item);
			}
		}else{
			ri.rebuild(item);
			p.getInventory().setItem(slot, item);
		}
	}
	/**
	 * The flag picks the equipment to queue: false queues the victim's armor, true queues the
	 * attacker's main-hand and off-hand items.
	 */
	public void playerDurHandler(Player p,boolean damager){
		if (!damager){
			ItemStack[] items = p.getInventory().getArmorContents();
			for(ItemStack item :items){
				if(item == null) continue;
				RPGMain.rebuild.addQueue(p,item);
			}
		}else{
			if (p.getInventory().getItemInMainHand() != null){
				RPGMain.rebuild.addQueue(p, p.getInventory().getItemInMainHand());
			}
			if (p.getInventory().getItemInOffHand() != null){
				RPGMain.rebuild.addQueue(p, p.getInventory().getItemInOffHand());
			}
		}
	}
}

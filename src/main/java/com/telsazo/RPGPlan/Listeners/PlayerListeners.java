/*
 * Re-runs RPGItem.rebuild on the RPG items involved in common player actions. These are the
 * contents of any inventory opened or closed, the dropped or picked-up stack, and the player's own
 * inventory and armor each time. All four handlers run at LOWEST priority and pass every stack
 * through update, which skips stacks the RPG manager does not recognise. A dropped RPG item also
 * gets a visible entity name taken from its display name.
 */
package com.telsazo.RPGPlan.Listeners;

import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.RPGMain;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerListeners implements Listener {

	/**
	 * 打开其他箱子的时刷新箱子
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void openInv(InventoryOpenEvent e){
		// Only players are handled; other human entities return early.
		if(!(e.getPlayer() instanceof Player)) return;
		Player p = (Player)e.getPlayer();
		Inventory inv = e.getInventory();
		// The opened container is scanned slot by slot, skipping empty slots, before the player's
		// own items.
		for(int i =0;i<inv.getSize();i++){
			if(inv.getItem(i) != null){
				this.update(inv.getItem(i));
			}
		}
		this.updatePlayer(p);
	}

	/**
	 * 关闭其他箱子时刷新箱子
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void close(InventoryCloseEvent e){
		if(!(e.getPlayer() instanceof Player)) return;
		Player p = (Player)e.getPlayer();
		Inventory inv = e.getInventory();
		for(int i =0;i<inv.getSize();i++){
			if(inv.getItem(i) != null){
				this.update(inv.getItem(i));
			}
		}
		this.updatePlayer(p);
	}

	/**
	 * 丢弃物品时刷新玩家自身和掉落物, RPG物品显示名字
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void drop(PlayerDropItemEvent e){
		Player p = e.getPlayer();
		this.updatePlayer(p);
		Item it = e.getItemDrop();
		ItemStack item = it.getItemStack();
		if(RPGMain.instance.getRPGManager().isRPGItem(item)){
			// The name is copied before update(item), so the entity shows the display name from
			// before this rebuild.
			it.setCustomName(item.getItemMeta().getDisplayName());
			it.setCustomNameVisible(true);
		}
		this.update(item);
	}
	/**
	 * 拾取物品时刷新玩家自身和拾取的物品
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void pickup(PlayerPickupItemEvent e){
		Player p = e.getPlayer();
		this.updatePlayer(p);
		this.update(e.getItem().getItemStack());
	}

	/**
	 * 刷新玩家背包和装备栏中的物品
	 */
	public void updatePlayer(Player p){
		for(ItemStack item :p.getInventory().getContents()){
			if(item == null) continue;
			this.update(item);
		}
		// Armor is scanned in its own pass after the main contents.
		for(ItemStack item :p.getInventory().getArmorContents()){
			if(item == null) continue;
			this.update(item);
		}
	}
	/**
	 *  如果是RPG物品则重做
	 */
	public void update(ItemStack item){
		// The RPGItem found for the stack rebuilds that same stack.
		if(RPGMain.instance.getRPGManager().isRPGItem(item)){
			RPGItem ri = RPGMain.instance.getRPGManager().getRPGItem(item);
			ri.rebuild(item);
		}
	}
}

/*
 * Batches durability use for equipment. addQueue counts uses per ItemStack, and run applies each
 * total through itemDurHandler and then empties the queue. Entries are matched by ItemStack
 * equality, so uses on equal stacks add up.
 */
package com.telsazo.RPGPlan.Utils;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.RPGMain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * 玩家装备的耐久度修改队列.
 */
public class RebuildUtil implements Runnable{
	
	/**
	 * 玩家装备使用的队列. 
	 */
	private final ConcurrentHashMap<ItemStack, DurData> cache=new ConcurrentHashMap<>();
	
	/**
	 * 向队列中添加一个玩家的事件.
	 */
	public void addQueue(Player p,ItemStack item){
		// Null and air stacks carry no durability, so they are ignored.
		if(item == null || (item != null && item.getType() == Material.AIR)){
			return;
		}
		// A repeat use adds one to the count and keeps the player from the first use.
		if(cache.containsKey(item)){
			cache.get(item).addDur();
		}else{
			cache.put(item, new DurData(p,1));
		}
	}
	
	@Override
	public void run() {
		for(Map.Entry<ItemStack, DurData> en:cache.entrySet()){
			DurData dd=en.getValue();
			itemDurHandler(dd.player,en.getKey(),dd.dur);
		}
		// Empties the queue so counts already applied are not charged again on the next run.
		cache.clear();
	}
	
	public void itemDurHandler(Player p,ItemStack item, int cost) {
		// 如果他不是RPG物品，直接跳过
		if (!RPGMain.instance.getRPGManager().isRPGItem(item))
			return;
		// 获取他的RPG实例
		RPGItem ri = RPGMain.instance.getRPGManager().getRPGItem(item);

		int dur = ri.getDurability(item);

		// With AntiBreak, an item whose use would bring durability to zero or below is set to 0
		// and kept; without it, the item is removed. E.g. durability 3, cost 3 gives 0.
		if (Settings.I.AntiBreak) {
			if (ri.getMaxDurability() > 0 && dur - cost <= 0) {
				ri.rebuild(item, 0);
				return;
			}
		} else {
			if (ri.getMaxDurability() > 0 && dur - cost <= 0) {
				p.getInventory().removeItem(item);
				return;
			}
		}
		// Reached otherwise, including every item with max durability 0; e.g. durability 10 and
		// cost 2 leave 8.
		ri.rebuild(item, ri.getDurability(item) - cost);
	}
	
	/**
	 * Holds the player who first used the item and the number of queued uses.
	 */
	private class DurData{
		public Player player;
		public int dur;
		public DurData(Player player,int dur){
			this.player=player;
			this.dur=dur;
		}
		public void addDur()
		{
			this.dur++;
		}
	}
}

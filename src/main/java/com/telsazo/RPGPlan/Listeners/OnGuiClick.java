/*
 * Runs a two-screen menu for re-rolling an RPG item's extended attributes while chosen ones stay
 * locked. On the selection screen, clicking one of the first slots adds the matching
 * ExtendValueData from the player's Gui record to selMap. The clicked icon is marked as locked,
 * and slot 53 is rewritten with the lock list and the current cost. Clicking slot 53 opens the
 * confirm screen. There, slot 22 checks that the item is still in the inventory, works out the
 * cost from the formulas, charges it and calls refreshExtend. Both Gui.guiMap and selMap must hold
 * an entry for the player's UUID before confirming does anything.
 */
package com.telsazo.RPGPlan.Listeners;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.RPGMain;
import com.telsazo.RPGPlan.Utils.Gui;
import com.telsazo.RPGPlan.Utils.ItemMaker;
import com.telsazo.RPGPlan.Utils.Money;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.script.ScriptException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class OnGuiClick implements Listener{
	/**
	 * Locked entries chosen so far, keyed by player UUID; this class only ever adds to these
	 * lists.
	 */
	public static Map<UUID, List<ExtendValueData>> selMap = new HashMap<>();

	@EventHandler
	public void click(InventoryClickEvent e){
		Inventory inv = e.getInventory();
		Player p = (Player)e.getWhoClicked();
		// Both screens are recognised by exact title match, and every click on them is cancelled
		// so no stack can be moved.
		if(inv.getTitle().equals("§c§l选择你需要锁定的扩展词条")){
			e.setCancelled(true);
			if(!Gui.guiMap.containsKey(p.getUniqueId())){
				p.closeInventory();
				return;
			}
			Gui gui = Gui.guiMap.get(p.getUniqueId());
			int slot = e.getRawSlot();
			// Raw slots 0 to 53 are the top 54-slot menu; clicks in the player's own inventory or
			// outside the window are ignored.
			if(slot<0 || slot > 53 )return;
			//判断是否是选择区域  选择区域又要过滤
			if(slot >=0 && slot <= gui.elist.size()-1){
				ExtendValueData evd =  gui.elist.get(slot);
				List<ExtendValueData> elist = new ArrayList<>();
				// An existing list is changed in place; a repeated id is refused with a message
				// and the list stays as it was.
				if(selMap.containsKey(p.getUniqueId())){
					elist = selMap.get(p.getUniqueId());
					for(ExtendValueData ee:elist){
					//ID相同重复添加
						if(ee.getId() == evd.getId()){
							p.sendMessage("§c[系统]§a已经添加过该词条到锁定列表");
							return;
						}
					}
				}
				//收集之后
				elist.add(evd);
				selMap.put(p.getUniqueId(), elist);
				List<String> lore = new ArrayList<String>();
				for(ExtendValueData ee:elist){
					lore.add(ee.getLore());
				}
				// The cost uses the new list size; e.g. the third lock passes count 3 to both
				// formulas.
				int needNum = this.getNeedItemCount(gui.item, elist.size());
				int needMoney = this.getNeedMoneyCount(gui.item, elist.size());
				lore.add("§a需要洗练物品§c§lx"+ needNum+  "个§a, 需要金币§b§l" + needMoney);
				lore.add("§b§l点击确认锁定上述词条来进行洗练");
				//§a需要洗练物品§cX个, 需要金币§b§lY
				ItemStack icon = inv.getItem(slot).clone();
				// The icon's type id is changed, and then the icon is rebuilt with a locked prefix
				// on the original name and lore.
				icon.setTypeId(358);
				inv.setItem(slot, ItemMaker.create(icon, "§8(§c§l已锁定§8)§r"+inv.getItem(slot).getItemMeta().getDisplayName(), inv.getItem(slot).getItemMeta().getLore()));
				inv.setItem(53, ItemMaker.create(inv.getItem(53), "§a当前锁定词条列表", lore));
				p.sendMessage("§c[系统]§a添加锁定词条§b§l"+evd.getLore()+"§a成功,请继续添加或确认洗练");   
			}
			else if(slot == 53){
				//一个词条都未收集   请选择需要洗练的词条
				if(!selMap.containsKey(p.getUniqueId()) || selMap.get(p.getUniqueId()).size() == 0){
					p.sendMessage("§c[系统]§a请先选择你需要锁定的词条再确认洗练");
					return;
				}else{
					p.openInventory(Gui.confirmGui(selMap.get(p.getUniqueId())));
					p.sendMessage("§c[系统]§a请确认是否锁定这些词条来洗练");
					return;
				}
			}
			
		
		}
		if(inv.getTitle().equals("§c§l确认锁定这些词条来进行洗练?")){
			e.setCancelled(true);
			int slot = e.getRawSlot();
			// Only slot 22 confirms; every other click on this screen does nothing.
			if(slot != 22)return;
			if(selMap.containsKey(p.getUniqueId()) && Gui.guiMap.containsKey(p.getUniqueId())){
				List<ExtendValueData> elist = selMap.get(p.getUniqueId());
				ItemStack item = Gui.guiMap.get(p.getUniqueId()).item;
				//重新检查 玩家背包内物品是否还有这个？
				if(!hasItem(p,item)){
					p.sendMessage("§c[系统]§a要洗练的装备不存在,无法洗练");
					return;
				}
				RPGItem ri = RPGMain.instance.getRPGManager().getRPGItem(item);
				if(ri == null)return;
				int needNum = this.getNeedItemCount(item, elist.size());
				int needMoney = this.getNeedMoneyCount(item, elist.size());
				// The formula helpers return -1 when the script fails, which stops the re-roll and
				// closes the menu.
				if(needNum <0 || needMoney < 0){
					p.sendMessage("§c[系统]§a服务器内部错误,请联系管理员");
					p.closeInventory();
					return;
				}
				//玩家钱不足
				if(!Money.haveMoney(p, needMoney)){
					p.sendMessage("§c[系统]§a洗练需要金币§e§l"+needMoney+"§a,你的金币不足");
					return;
				}

				// Material is charged only when a material marker is set; a null or empty value
				// skips this step.
				if(Settings.I.rebuildLockLoreItem != null && !Settings.I.rebuildLockLoreItem.isEmpty()){
					//玩家物品物品数量不足
					if(!takeItem(p,Settings.I.rebuildLockLoreItem,needNum)){
						p.sendMessage("§c[系统]§a洗练需要的物品不足,需要数量:"+needNum);
						return;
					}
				}
				//将选择的扩展锁定起来
				Money.takeMoney(p, needMoney);

				StringBuilder sb = new StringBuilder();
				sb.append("§8[§r");
				for(ExtendValueData evd:elist){
					sb.append(evd.getLore() + "; ");
				}
				sb.append("§8]§r");
				p.sendMessage("§c[系统]§a恭喜你已经成功锁定属性§e§l"+sb.toString() + "§a洗练了装备的扩展属性");
				ItemStack newItem = ri.refreshExtend(item,elist);
				p.closeInventory();
				// The rebuild count goes up after the refresh, so the next cost sees a higher
				// <time>.
				RPGMain.instance.getRPGManager().getLoreManager().addRebuildCount(newItem,false);
				return;
			}
		}
	}




/**
 * Puts the item's rebuild count in place of <time> and the lock count in place of <count>,
 * evaluates the result with RPGItem's shared script engine and cuts it to an int; e.g.
 * "<count>*2+<time>" with count 2 and time 1 becomes "2*2+1", giving 5.
 */
private int getNeedItemCount(ItemStack item, int count){
	try {
		return (int) ((Number) RPGItem.jse.eval(Settings.I.rebuildLockItemFormula.replaceAll("<time>", String.valueOf(RPGMain.instance.getRPGManager().getLoreManager().getRebuildCount(item,false))).replaceAll("<count>", String.valueOf(count)))).doubleValue();
	} catch (ScriptException e) {
		e.printStackTrace();
	}
	return -1;
}
/**
 * Works like getNeedItemCount, and also puts the configured base amount rebuildLockLoreNeedMoney
 * in place of <money>.
 */
private int getNeedMoneyCount(ItemStack item, int count){
	try {
		return (int) ((Number) RPGItem.jse.eval(Settings.I.rebuildLockMoneyFormula.replaceAll("<time>", String.valueOf(RPGMain.instance.getRPGManager().getLoreManager().getRebuildCount(item,false))).replaceAll("<count>", String.valueOf(count)).replaceAll("<money>",String.valueOf(Settings.I.rebuildLockLoreNeedMoney)))).doubleValue();
	} catch (ScriptException e) {
		e.printStackTrace();
	}
	return -1;
}
/**
 * Uses ItemStack.equals, so amount and meta must match as well as type.
 */
private boolean hasItem(Player p,ItemStack item){
	PlayerInventory inventory = p.getInventory();
	for (int i = 0; i < inventory.getSize(); i++) {
		if (inventory.getItem(i) != null &&  inventory.getItem(i).equals(item)) {
			return true;
		}
	}
	return false;
}
	/**
	 * The matching stacks must hold at least count in total before anything is removed. Stacks are
	 * then used in list order; e.g. stacks of 3 and 5 with count 4: the 3 is removed, leaving 1 to
	 * take, and the 5 drops to 4.
	 */
	private boolean takeItem(Player p,String line1,int count){
		PlayerInventory inventory = p.getInventory();
		List<ItemStack> list=getItemList(p,line1);
		if(list.size()==0)return false;
		int allitemAmount=0;
		for(ItemStack item:list){
			allitemAmount+=item.getAmount();
		}
		if(allitemAmount<count)
			return false;
		
		int i=count;
		while(true){
			for(ItemStack item:list){
				if (item.getAmount()>i)
				{
					item.setAmount(item.getAmount()-i);
					return true;

				}
				else if(item.getAmount()==i)
				{	
					inventory.removeItem(item);
					return true;
				}
				else{
					inventory.removeItem(item);
					i=i-item.getAmount();
				}
			}
		}
	}
	/**
	 * Collects the inventory's own stacks, testing only whether the first lore line contains
	 * line1; stacks without lore are skipped.
	 */
	public List<ItemStack> getItemList(Player p,String line1){
		PlayerInventory inventory=p.getInventory();
		List<ItemStack> list=new ArrayList<>();
		
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) {
				ItemStack item = inventory.getItem(i);// 遍历背包
				if (item.hasItemMeta() && item.getItemMeta().hasLore()){
					List <String> lore = item.getItemMeta().getLore();
					if(lore.get(0).contains(line1)){
						list.add(item);		
					}
				}
			}
		}
		return list;
	}
}

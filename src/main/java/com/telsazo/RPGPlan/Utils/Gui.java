/*
 * Builds the chest inventories a player uses to pick extend entries to lock before a reroll.
 * createLockExtendGui clears the player's entry in OnGuiClick.selMap, lists the entries in the top
 * rows, shows a copy of the item in slot 45 and a confirm button in slot 53. confirmGui shows the
 * locked entries with a button in slot 22. guiMap holds Gui instances keyed by player UUID.
 */
package com.telsazo.RPGPlan.Utils;

import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Listeners.OnGuiClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Gui {
	public static Map<UUID,Gui> guiMap=new HashMap<UUID, Gui>();
	public Player p;
	public ItemStack item;
	public List<ExtendValueData> elist;
	public Gui(Player p,ItemStack item,List<ExtendValueData> elist){
		this.p=p;
		this.item=item;
		this.elist=elist;
	}
	public Inventory createLockExtendGui(){
		// Clears any selection stored for this player before the inventory is rebuilt.
		if(OnGuiClick.selMap.containsKey(p.getUniqueId())){
			OnGuiClick.selMap.remove(p.getUniqueId());
		}
		Inventory inv=Bukkit.createInventory(null, 54, "§c§l选择你需要锁定的扩展词条");
		int count=0;
		
		for(ExtendValueData evd:elist){
			// Caps the list at 45 entries (slots 0–44), so the bottom row stays free; with 50
			// entries only the first 45 appear.
			if(count>44){
				break;
			}
			inv.setItem(count, ItemMaker.create(339, 0,"§a"+evd.getLore(),"§b§l点击选择锁定该词条来洗练"));
			count++;
		}
		inv.setItem(45, item.clone());
		// Fills slots 46–52 with panes, skipping 45 and 53, which hold the item and the button.
		for(int i=45;i<54;i++){
			if(i!=45&&i!=53){
				inv.setItem(i, ItemMaker.create(Material.STAINED_GLASS_PANE, (short)15, "", new String[]{""}));
			}
		}
		inv.setItem(53, ItemMaker.create(340,0, "§a当前锁定词条列表","§c无","§b§l点击确认锁定上述词条来进行洗练"));
		return inv;
	}
	
	
	public static Inventory confirmGui(List<ExtendValueData> elist){
		Inventory inv=Bukkit.createInventory(null, 27, "§c§l确认锁定这些词条来进行洗练?");
		int count=0;
		for(ExtendValueData data:elist){
			inv.setItem(count, ItemMaker.create(339,0,"§a"+data.getLore(),"§b§l已锁定"));
			count++;
		}
		// Panes cover the bottom row 18–26, except slot 22, which holds the start button.
		for(int i=18;i<27;i++){
			if(i!=22){
				inv.setItem(i, ItemMaker.create(Material.STAINED_GLASS_PANE, (short)15, "", new String[]{""}));
			}
		}
		inv.setItem(22,ItemMaker.create(340,0,"§c§l开始洗练..."));
		return inv;
		
	}
}

/*
 * Keeps two in-memory registries of lore values, base and extend, and rolls random extend affixes
 * for items. A value is rejected on register when isSame matches one already listed, and is
 * removed when its id or lore text matches, ignoring case. Chances come from settings in parts per
 * ten thousand and are turned into fractions, then drawn by cumulative weight. Some item lore
 * lines carry hidden marker prefixes: the characters before "§I§D" encode an extend affix id or a
 * rebuild count. Those lines are parsed here and rebuilt after a rebuild.
 */
package com.telsazo.RPGPlan.Data.Lore;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.Quality.QualityData;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.Data.RPGManager;
import com.telsazo.RPGPlan.RPGMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LoreManager {
	
	private RPGManager rpgManager;
	//强化词缀
	private List<ExtendValueData> extendLores;
	//基础词条
	private List<BaseValueData> baseLores;
	//品质增加加成
	private Map<Integer, Float> addChanceMap;
	
	/**
	 * Used only by hasSame; the two weighted-draw methods make a fresh Random on each call.
	 */
	private Random rd = new Random();
	
	public LoreManager(RPGManager rpgManager) {
		this.rpgManager = rpgManager;
		this.extendLores = new ArrayList<ExtendValueData>();
		this.baseLores = new ArrayList<BaseValueData>();
		this.addChanceMap = new HashMap<>();
		// Called here so the bonus weights are in place before the first randomExtendValue.
		loadAddChance();
	}
	
	/**
	 * Reads the extra-affix chances from the current settings; reload calls it again.
	 */
	public void loadAddChance() {
		addChanceMap.clear();
		for(int add : Settings.I.qualityMaxLoreAddChance.keySet()) {
			// A setting of 2500 becomes 0.25. The weights are relative, because probabilityAdd
			// divides the draw by their sum.
			addChanceMap.put(add, (float)(Settings.I.qualityMaxLoreAddChance.get(add)/10000.0));
		}
	}
	
	public void clearBaseValues() {
		this.baseLores.clear();
	}
	
	public void clearExtendValues() {
		this.extendLores.clear();
	}
	
	/**
	 * Reached through AbstractValue.register. A linear isSame scan runs first, and a duplicate
	 * returns false without changing the list.
	 */
	protected boolean registerExtendLore(ExtendValueData vd) {
		for(ExtendValueData v : this.extendLores) {
			if(v.isSame(vd)) {
				return false;
			}
		}
		this.extendLores.add(vd);
		return true;
	}
	
	public boolean unregisterExtendLore(ExtendValueData vd) {
		Iterator<ExtendValueData> it = this.extendLores.iterator();
		while(it.hasNext()) {
			ExtendValueData v = it.next();
			// Matches on id or on lore text ignoring case, and removes only the first match.
			if(v.getId() == vd.getId() || v.getLore().equalsIgnoreCase(vd.getLore())) {
				it.remove();
				return true;
			}
		}
		return false;
	}
	
	protected boolean registerBaseLore(BaseValueData vd) {
		for(BaseValueData v : this.baseLores) {
			if(v.isSame(vd)) {
				return false;
			}
		}
		this.baseLores.add(vd);
		return true;
	}
	
	public boolean unregisterBaseLore(BaseValueData vd) {
		boolean removed = false;
		Iterator<BaseValueData> it = this.baseLores.iterator();
		while(it.hasNext()) {
			BaseValueData v = it.next();
			// Only the first registry match is removed, but the loop below scans every RPGItem
			// whatever the outcome here. The return value reports only the registry removal.
			if(v.getId() == vd.getId() || v.getRawLore().equalsIgnoreCase(vd.getRawLore())) {
				it.remove();
				removed = true;
				break;
			}
		}
		
		//注销后, 从所有物品的基础词条中移除匹配项
		Iterator<RPGItem> rit = this.rpgManager.getRPGItems().iterator();
		while(rit.hasNext()) {
			RPGItem ri = rit.next();
			List<BaseValueData> blist = ri.getBaseValue();
			Iterator<BaseValueData> bit = blist.iterator();
			while(bit.hasNext()) {
				BaseValueData bvd = bit.next();
				// Every matching entry in each item's base list is removed, not just the first.
				if(bvd.getId() == vd.getId() || bvd.getRawLore().equalsIgnoreCase(vd.getRawLore())) {
					bit.remove();
				}
			}
		}
		return removed;
	}
	
	/**
	 * Removes by position in the registry list, not by id.
	 */
	public boolean delExtendLore(int index) {
		if(index >= 0 && index < this.extendLores.size()) {
			this.extendLores.remove(index);
			return true;
		}
		return false;
	}
	
	/**
	 * When lockEvd is given, that same list is filled in place and returned, so locked affixes
	 * stay in the result.
	 */
	public List<ExtendValueData> randomExtendValue(RPGItem ri, Quality quality, List<ExtendValueData> lockEvd) {
		List<ExtendValueData> list = new ArrayList<ExtendValueData>();
		if(lockEvd != null) {
			list = lockEvd;
		}
		//未指定品质时随机一个品质
		if(quality == null) {
			quality = QualityData.getRandomQuality();
		}
		// A quality missing from qualityMap gets no rolls and the list comes back as passed in.
		if(QualityData.qualityMap.containsKey(quality)) {
			//获得此品质的极限数
			int max = QualityData.qualityMap.get(quality);
			//取得几率返回加成的数量
			int add = probabilityAdd(addChanceMap);
			//加成
			max += add;
			
			//几率列表
			Map<ExtendValueData, Float> chanceMap = new HashMap<ExtendValueData, Float>();
			//符合条件(装备类型,物品等级)并且品质等于此品质的属性存入待随机列表
			for(ExtendValueData evd : this.extendLores) {
				// Only affixes allowed for the item's type and level range, with the same quality
				// order, can be drawn.
				if(evd.getEquips().contains(ri.getItemType()) && ri.getNeedLevel() >= evd.getMinLevel() && ri.getNeedLevel() <= evd.getMaxLevel()
						&& evd.getQuality().getOrder() == quality.getOrder()) {
					chanceMap.put(evd, (float) (evd.getChance()/10000.0));
				}
			}
			
			//如果可以随机的数量比极限数少,则以可以随机的数量为标准
			if(max < 0) {
				max = 0;
			}
			if(chanceMap.size() <= max) {
				max = chanceMap.size();
			}
			
			// Locked affixes count toward the cap, so nothing is added when the list already holds
			// max entries.
			int count = list.size();
			int fcount = 0;
			while(count < max) {
				fcount ++;
				//尝试次数超过词缀总数, 放弃
				if(fcount > this.extendLores.size()) {
					return list;
				}
				ExtendValueData evd = probability(chanceMap);
				if(evd != null) {
					// A candidate is rejected if its id is already present, or if hasSame rules
					// its text a repeat.
					if(!contains(list, evd.getId())) {
						if(!hasSame(list, evd)) {
							list.add(evd);
							count ++;
						}
					}
				}
			}
			return list;
		}
		return list;
	}
	
	public List<ExtendValueData> getAllItemExtendValue(ItemStack item) {
		List<ExtendValueData> list = new ArrayList<>();
		
		if(!item.hasItemMeta() || !item.getItemMeta().hasLore()) {
			return list;
		}
		List<String> lore = item.getItemMeta().getLore();
		for(String s : lore) {
			// Only lines with both markers hold an affix id. The part before "§I§D" is stripped of
			// the marker and of every "§", and the rest is parsed as an int. An unknown id adds
			// null, and non-digit text makes parseInt throw.
			if(s.contains("§E§V§L") && s.contains("§I§D")) {
				//取得词缀id
				String[] raws = s.split("§I§D");
				String id = raws[0].replaceAll("§E§V§L", "").replaceAll("§", "");
				list.add(getExtendValue(Integer.parseInt(id)));
			}
		}
		
		return list;
	}
	
	/**
	 * Texts are compared after getFormatString. Two or more equal texts always count as a repeat.
	 * With one equal text, rd.nextInt(10000) gives 0 to 9999, so a setting of 500 lets the repeat
	 * through 501 times in 10000.
	 */
	public boolean hasSame(List<ExtendValueData> list, ExtendValueData evd) {
		List<String> slist = new ArrayList<>();
		for(ExtendValueData evds : list) {
			slist.add(getFormatString(evds.getLore()));
		}
		
		String rawLore = getFormatString(evd.getLore());
		int count = 0;
		for(String s : slist) {
			if(s.equalsIgnoreCase(rawLore)) {
				count++;
			}
		}
		
		if(count >= 2) {
			return true;
		} else if(count == 1) {
			//有几率重复
			if(this.rd.nextInt(10000) <= Settings.I.spawnSameExtendsLoreChance) {
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Example: "Attack: +5" keeps the first space-separated token "Attack:", drops the colon, then
	 * has color codes stripped, giving "Attack".
	 */
	private String getFormatString(String lore) {
		if(lore.contains(" ")) {
			lore = lore.split(" ")[0];
		}
		
		if(lore.contains(":")) {
			lore = lore.replaceAll(":", "");
				}
		lore = ChatColor.stripColor(lore);
		return lore;
	}
	
	/**
	 * Returns a new list, so callers can add or remove without touching the registry; the elements
	 * are the same objects.
	 */
	public List<ExtendValueData> getAllExtendValue() {
		List<ExtendValueData> list = new ArrayList<ExtendValueData>();
		list.addAll(this.extendLores);
		return list;
	}
	
	public List<BaseValueData> getAllBaseValue() {
		List<BaseValueData> list = new ArrayList<BaseValueData>();
		list.addAll(this.baseLores);
		return list;
	}
	
	public ExtendValueData getExtendValue(int id) {
		for(ExtendValueData evd : getAllExtendValue()) {
			if(evd.getId() == id) {
				return evd;
			}
		}
		return null;
	}
	
	public BaseValueData getBaseValue(int id) {
		for(BaseValueData bvd : getAllBaseValue()) {
			if(bvd.getId() == id) {
				return bvd;
			}
		}
		return null;
	}
	
	public boolean hasExtendValue(int id) {
		for(ExtendValueData evd : this.extendLores) {
			if(evd.getId() == id) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasBaseValue(int id) {
		for(BaseValueData bvd : this.baseLores) {
			if(bvd.getId() == id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the smallest unused positive id, filling gaps: with ids 1, 2 and 4 it returns 3.
	 * Each step rescans the registry.
	 */
	public int getExtendNextId() {
		for(int i = 1;i < Integer.MAX_VALUE;i++) {
			if(!hasExtendValue(i)) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}
	
	public int getBaseNextId() {
		for(int i = 1;i < Integer.MAX_VALUE;i++) {
			if(!hasBaseValue(i)) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}
	
	private boolean contains(List<ExtendValueData> list, int id) {
		for(ExtendValueData vd : list) {
			if(vd.getId() == id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 统计并概率性的返回一个 数量递增
	 */
	private int probabilityAdd(Map<Integer, Float> map) {
        Float total = 0F;
        
        Map<Float, Integer> tempMap = new LinkedHashMap<>();
        Iterator<Entry<Integer, Float>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, Float> entry = it.next();
            total += entry.getValue();
            tempMap.putIfAbsent(total, entry.getKey());
        }
        //概率因子
        float index = new Random().nextFloat() * total;
        Iterator<Entry<Float, Integer>> t = tempMap.entrySet().iterator();
        while (t.hasNext()) {
            Entry<Float, Integer> next = t.next();
            if(index < next.getKey()) {
            	return next.getValue();
            }
        }
        return 0;
	}
	
	/**
	 * 统计并概率性的返回一个 被随机的词缀
	 */
	private ExtendValueData probability(Map<ExtendValueData, Float> map) {
        Float total = 0F;
        
        Map<Float, ExtendValueData> tempMap = new LinkedHashMap<>();
        Iterator<Entry<ExtendValueData, Float>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ExtendValueData, Float> entry = it.next();
            total += entry.getValue();
            tempMap.putIfAbsent(total, entry.getKey());
        }
        //概率因子
        float index = new Random().nextFloat() * total;
        Iterator<Entry<Float, ExtendValueData>> t = tempMap.entrySet().iterator();
        while (t.hasNext()) {
            Entry<Float, ExtendValueData> next = t.next();
            if(index < next.getKey()) {
            	return next.getValue();
            }
        }
        return null;
	}
	
	/**
	 * Reads the count from the first line with the base or extend rebuild prefix plus "§I§D",
	 * stripped the same way as affix ids. It returns 0 when no such line exists.
	 */
	public int getRebuildCount(ItemStack item, boolean base) {
		int count = 0;
		if(item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			String prefix = base ? "§R§B§B§A" : "§R§B§E§X";
			for(String s : lore) {
				if(s.startsWith(prefix) && s.contains("§I§D")) {
					String raws [] = s.split("§I§D");
					count = Integer.parseInt(raws[0].replaceAll(prefix, "").replaceAll("§", ""));
					break;
				}
			}
		}
		return count;
	}
	
	public void addRebuildCount(ItemStack item, boolean base) {
		if(item.hasItemMeta() && item.getItemMeta().hasLore()) {
			List<String> lore = item.getItemMeta().getLore();
			String prefix = base ? "§R§B§B§A" : "§R§B§E§X";
			// Tracks the index of the line being checked, so lore.set replaces the counter line in
			// place.
			int count = 0;
			for(String s : lore) {
				if(s.startsWith(prefix) && s.contains("§I§D")) {
					String raws [] = s.split("§I§D");
					int rc = Integer.parseInt(raws[0].replaceAll(prefix, "").replaceAll("§", ""));
					// The line is rebuilt from the prefix, the new count passed through
					// RPGItem.getFormatString, the "§I§D" marker, and the configured text with
					// <count> replaced.
					String line = base ? "§R§B§B§A"+RPGItem.getFormatString(String.valueOf(rc + 1))+"§I§D"+RPGMain.instance.getRPGManager().getRebuildBaseText().replaceAll("<count>", String.valueOf(rc+1))
							: "§R§B§E§X"+RPGItem.getFormatString(String.valueOf(rc + 1))+"§I§D"+RPGMain.instance.getRPGManager().getRebuildExtendText().replaceAll("<count>", String.valueOf(rc+1));
					lore.set(count, line);
					break;
				}
				count++;
			}
			// Bukkit's getItemMeta returns a copy, so the edited lore is set on a meta and written
			// back to the item. Without a counter line, the lore is written back unchanged.
			ItemMeta meta = item.getItemMeta();
			meta.setLore(lore);
			item.setItemMeta(meta);
		}
	}
}

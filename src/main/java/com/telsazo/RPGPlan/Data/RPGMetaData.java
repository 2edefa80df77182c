/*
 * Stores integer metadata about an item, keyed by MetaType, and converts it to and from a lore
 * fragment that follows METADATA_PREFIX in the first lore line. The fragment is written as
 * §-separated characters, so parsing strips every § and splits what is left on ';'.
 */
package com.telsazo.RPGPlan.Data;

import com.telsazo.RPGPlan.Utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class RPGMetaData {

	public static final String METADATA_PREFIX = "§r§p§g§m§e§t§a";
	
	public static enum MetaType {
		dur
	}
	
	private Map<MetaType,Integer> metaMap = new HashMap<>();
	
	public RPGMetaData() {
		
	}
	
	/**
	 * Call hasMeta first: an absent key makes the map return null, and unboxing it throws.
	 */
	public int getMeta(MetaType mt) {
		return metaMap.get(mt);
	}
	
	public void addMeta(MetaType mt,int value) {
		metaMap.put(mt,value);
	}
	
	/**
	 * Example: after the prefix, "§d§u§r§1§5§;" becomes "dur15;" once each § is removed. The piece
	 * "dur15" matches dur and stores 15. Pieces whose rest is not numeric are skipped.
	 */
	public RPGMetaData(String line1) {
		if (line1.contains(METADATA_PREFIX)) {
			String text = line1.split(METADATA_PREFIX, -1)[1].replaceAll("§", "");
			String[] raws = text.split(";");
			for (String s : raws) {
				for (MetaType mt : MetaType.values()) {
					if (s.startsWith(mt.toString())) {
						s = s.replaceAll(mt.toString(), "");
						if (StringUtils.isNumeric(s)) {
							metaMap.put(mt,Integer.parseInt(s));
						}
						break;
					}
				}
			}
		}
	}
	
	public RPGMetaData(ItemStack item) {
		if (item.hasItemMeta()) {
			if (item.getItemMeta().hasLore()) {
				String line1 = item.getItemMeta().getLore().get(0);
				if (line1.contains(METADATA_PREFIX)) {
					String text = line1.split(METADATA_PREFIX, -1)[1].replaceAll("§", "");
					String[] raws = text.split(";");
					for (String s : raws) {
						for (MetaType mt : MetaType.values()) {
							if (s.startsWith(mt.toString())) {
								s = s.replaceAll(mt.toString(), "");
								if (StringUtils.isNumeric(s)) {
									metaMap.put(mt,Integer.parseInt(s));
								}
								break;
							}
						}
					}
				}
			}
		}
	}
	
	public boolean hasMeta(MetaType mt) {
		return this.metaMap.containsKey(mt);
	}
	
	/**
	 * Each entry becomes its formatted name and value followed by "§;", which the parser reads
	 * back as the ';' separator once § is stripped.
	 */
	public String getLore(RPGItem ri) {
			StringBuilder sb = new StringBuilder();
			sb.append(METADATA_PREFIX);
			for (MetaType mt : this.metaMap.keySet()) {
				int value = metaMap.get(mt);
				sb.append(RPGItem.getFormatString(mt.toString())).append(RPGItem.getFormatString(String.valueOf(value))).append("§;");
			}
		return sb.toString();
	}
	
	/**
	 * Only checks that the marker is present; no entries are parsed.
	 */
	public static boolean hasMeta(ItemStack item) {
		if (!item.hasItemMeta()) return false;
		if (!item.getItemMeta().hasLore()) return false;
		String lore = item.getItemMeta().getLore().get(0);
		if (!lore.contains(METADATA_PREFIX)) return false;
		return true;
	}
	
	
}

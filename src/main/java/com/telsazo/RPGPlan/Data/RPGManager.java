/*
 * Keeps the registry of RPG item definitions and recognises item stacks that belong to them by a
 * marker encoded in the first lore line. A stack's first line starts with the §R§P§G marker,
 * followed by a §-separated numeric id that ends at §Q§U§A; that id is looked up among the
 * registered definitions. Lookup, registration and the next free id all scan the same set
 * linearly. Label texts for lore lines are read from Settings.I.loreText, so Settings must be
 * constructed and filled before any text getter or score parsing runs.
 */
package com.telsazo.RPGPlan.Data;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Lore.LoreManager;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.Quality.QualityData;
import com.telsazo.RPGPlan.Utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class RPGManager {

	private LoreManager loreManager;
	/**
	 * Uniqueness of id and of name (ignoring case) is kept by registerRPGItem, not by the set
	 * itself.
	 */
	private Set<RPGItem> rpgSet = new HashSet<>();
	private Map<Quality,Integer> qualityMap = new HashMap<>();
	
	public RPGManager() {
		loreManager = new LoreManager(this);
	}
	
	public LoreManager getLoreManager() {
		return loreManager;
	}
	
	/**
	 * Walks every inventory slot and lets the matching definition rebuild each recognised stack in
	 * place.
	 */
	public void updateInventory(Player p) {
		PlayerInventory inventory = p.getInventory();
		for (int i=0; i<inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) {
				ItemStack item = inventory.getItem(i);
				if (isRPGItem(item)) {
					RPGItem ritem = getRPGItem(item);
					ritem.rebuild(item);
				}
			}
		}
	}
	
	/**
	 * Example: a first line beginning "§R§P§G§4§2§Q§U§A" gives the prefix "§R§P§G§4§2", which
	 * becomes "§4§2" once the marker is removed and "42" once each § is stripped. The result is
	 * true only if an item with id 42 is registered.
	 */
	public boolean isRPGItem(ItemStack item) {
		if (item == null) return false;
		if (!item.hasItemMeta()) return false;
		ItemMeta meta = item.getItemMeta();
		if (!meta.hasLore()) return false;
		List<String> lore = meta.getLore();
		String first = lore.get(0);
		if ((!first.contains("§R§P§G")) || (!first.contains("§I§D"))) return false;
		String raw = first.split("§Q§U§A")[0];
		if (!raw.startsWith("§R§P§G")) return false;
		raw = raw.replaceAll("§R§P§G", "");
		raw = raw.replaceAll("§", "");
		if (!StringUtils.isNumeric(raw)) return false;
		if (this.getRPGItem(Integer.parseInt(raw)) == null) return false;
		return true;
	}
	
	/**
	 * Uses the same parsing as isRPGItem, but skips the null check on the stack. It yields null
	 * for an id that is not registered.
	 */
	public RPGItem getRPGItem(ItemStack item) {
		if (!item.hasItemMeta()) return null;
		ItemMeta meta = item.getItemMeta();
		if (!meta.hasLore()) return null;
		List<String> lore = meta.getLore();
		String first = lore.get(0);
		if ((!first.contains("§R§P§G")) || (!first.contains("§I§D"))) return null;
		String raw = first.split("§Q§U§A")[0];
		if (!raw.startsWith("§R§P§G")) return null;
		raw = raw.replaceAll("§R§P§G", "");
		raw = raw.replaceAll("§", "");
		if (!StringUtils.isNumeric(raw)) return null;
		return getRPGItem(Integer.parseInt(raw));
	}
	
	/**
	 * Reads the score back from a lore line built from the scoreText template. For example, the
	 * template "Score: <score> pts" splits into "Score: " and " pts". The line "§R§P§GScore: 37
	 * pts" leaves "37 pts" after the first piece, then "37" once every piece is removed, and that
	 * is parsed. The pieces go to split and replaceAll, so they act as regular expressions.
	 */
	public int getScore(ItemStack item) {
		if (!isRPGItem(item)) return -1;
		if ((!item.hasItemMeta()) || (!item.getItemMeta().hasLore())) return -1;
		List<String> lore = item.getItemMeta().getLore();
		String[] raws = getScoreText().split("<score>");
		for (String s : lore) {
			if (s.startsWith("§R§P§G")) {
				if (s.contains(raws[0])) {
					String last = s.split(raws[0])[1];
					for (String z : raws) {
						last = last.replaceAll(z, "");
					}
					return Integer.parseInt(last);
				}
			}
		}
		return -1;
	}
	
	public RPGItem getRPGItem(int id) {
		for (RPGItem rd : this.rpgSet) {
			if (rd.getId() == id) return rd;
		}
		return null;
	}
	
	public RPGItem getRPGItem(String name) {
		for (RPGItem rd : this.rpgSet) {
			if (rd.getName().equalsIgnoreCase(name)) return rd;
		}
		return null;
	}
	
	public Set<RPGItem> getRPGItems() {
		return this.rpgSet;
	}
	
	public void clearRPGItems() {
		this.rpgSet.clear();
	}
	
	/**
	 * Returns false without adding anything when an existing entry has the same id or the same
	 * name, ignoring case.
	 */
	public boolean registerRPGItem(RPGItem ri) {
		for (RPGItem rd : this.rpgSet) {
			if ((rd.getId() == ri.getId()) || (rd.getName().equalsIgnoreCase(ri.getName()))) return false;
		}
		this.rpgSet.add(ri);
		return true;
	}
	
	/**
	 * An entry is removed only if both its id and its name match. Removal goes through the
	 * iterator so the set can be changed while it is being walked.
	 */
	public boolean unregisterRPGItem(RPGItem ri) {
		Iterator<RPGItem> it = rpgSet.iterator();
		while(it.hasNext()) {
			RPGItem ritem = it.next();
			if (ritem.getId() == ri.getId() && ritem.getName().equalsIgnoreCase(ri.getName())) {
				it.remove();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the lowest positive id not in use; with ids 1, 2 and 4 taken it returns 3. Each
	 * candidate rescans the whole set.
	 */
	public int getNextId() {
		for (int i=1; i<Integer.MAX_VALUE; i++) {
			if (this.getRPGItem(i) == null) return i;
		}
		return Integer.MAX_VALUE;
	}
	
	protected int getQualityGain(Quality quality) {
		return QualityData.getRandomQualityGain(quality);
	}
	
	
	protected String getLevelText() {
		return getTextFromConfig("levelText");
	}
	
	protected String getHandText() {
		return getTextFromConfig("handText");
	}
	
	
	protected String getScoreText() {
		return getTextFromConfig("scoreText");
	}
	
	protected String getRpgValueText() {
		return getTextFromConfig("rpgValueText");
	}
	
	protected String getQualityText() {
		return getTextFromConfig("qualityText");
	}
	
	protected String getBaseTitleText() {
		return getTextFromConfig("baseTitleText");
	}
	
	protected String getRebuildTitleText() {
		return getTextFromConfig("rebuildTitleText");
	}
	
	public String getRebuildBaseText() {
		return getTextFromConfig("rebuildBaseText");
	}
	
	public String getRebuildExtendText() {
		return getTextFromConfig("rebuildExtendText");
	}
	
	protected String getExtendTitleText() {
		return getTextFromConfig("extendTitleText");
	}
	
	protected String getDurPrefix() {
		return getTextFromConfig("durPrefix");
	}
	
	protected String getPerfectPrefix() {
		return getTextFromConfig("perfect");
	}
	
	/**
	 * A key absent from loreText yields an empty string rather than null.
	 */
	protected String getTextFromConfig(String key) {
		if (!Settings.I.loreText.containsKey(key)) return "";
		return Settings.I.loreText.get(key);
	}
	
}

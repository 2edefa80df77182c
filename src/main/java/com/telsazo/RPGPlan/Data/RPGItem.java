/*
 * Builds and refreshes Bukkit item stacks from one configured RPG item template, keeping the
 * item's state inside its lore lines. Each line the code writes starts with a run of section-sign
 * codes, so later calls can tell header, base-value, extend-value and rebuild-count lines apart
 * from other text. New items go through updateExtend (which rolls extend values and writes the
 * header through updateScore and getBaseData) and then through updateItem. updateItem re-reads an
 * existing item's lore, recomputes the score from the extend ids and rewrites every tagged line.
 * updateItem relies on getExcludedData running first, because that call fills the shared
 * tempCacheLore field that updateItem appends at the end.
 */
package com.telsazo.RPGPlan.Data;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.Quality.QualityData;
import com.telsazo.RPGPlan.Data.RPGMetaData.MetaType;
import com.telsazo.RPGPlan.RPGMain;
import com.telsazo.RPGPlan.Utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import lombok.Data;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Lombok generates accessors, equals, hashCode and toString for every field; where a getter is
 * written by hand, as for baseScore, Lombok does not generate a second one.
 */
@Data
public class RPGItem {
	/**
	 * Each marker is a sequence of section-sign codes that the client renders as nothing. Lines
	 * are classified purely by startsWith against these markers, so no marker may be a prefix of
	 * another.
	 */
	public static final String PREFIX = "§R§P§G";
	public static final String BASE_VALUE_PREFIX = "§B§V§L";
	public static final String EXTEND_VALUE_PREFIX = "§E§V§L";
	public static final String QUALITY_PREFIX = "§Q§U§A";
	public static final String GAIN_PREFIX = "§G§A§I§N";
	public static final String REBUILD_BASE_PREFIX = "§R§B§B§A";
	public static final String REBUILD_EXTEND_PREFIX = "§R§B§E§X";
	/**
	 * Separates a hidden id written with getFormatString from the visible text that follows;
	 * getExcludedScore splits on it to recover the id.
	 */
	public static final String SUFFIX = "§I§D";
	
    /**
     * Read from the plugin singleton when the object is built, before any constructor body runs,
     * so the manager must exist before any RPGItem is created.
     */
    private final RPGManager rpgManager = RPGMain.instance.getRPGManager();
    /**
     * One engine shared by every instance; it evaluates the Settings.I.RpgValue formula after
     * <score> has been substituted.
     */
    public static ScriptEngine jse = new ScriptEngineManager().getEngineByName("JavaScript");

	private int id;
	private String name;
	private String displayName;
	private List<String> describe = new ArrayList<>();
	private List<String> bottom = new ArrayList<>();
	private List<BaseValueData> baseValue = new ArrayList<>();
	/**
	 * Numeric material id passed to Material.getMaterial and setTypeId whenever an item is built
	 * or re-typed.
	 */
	private int itemType = 276;
	private int needLevel = 0;
	private HandType hand = HandType.HAND;
	private int baseScore = 0;
	
	// 物品耐久，这是bukkit物品固有属性
	private int itemDur;
	/**
	 * The plugin's own durability scale, stored in the item's RPGMetaData and mapped onto the
	 * material's real durability in updateItem.
	 */
	private int maxDurability = 0;
	private boolean showDurBar = false;
	
	private boolean showEnchant = true;
	private boolean showAttribute = true;
	private boolean showValue = false;
	
	private boolean unbreakable = false;
	
	/**
	 * Untagged lore lines collected by getExcludedData; each updateItem call resets and fills it,
	 * then appends it last.
	 */
	private List<String> tempCacheLore;

	
	public RPGItem(String name) {
		// The id comes from the manager's counter; the default display name and the
		// Settings.I.defaultUnbreakle flag apply only to items created this way.
		this.id = rpgManager.getNextId();
		this.name = name;
		this.displayName = "§arpg物品";
		if(Settings.I.defaultUnbreakle) {
			this.unbreakable = true;
		}
	}
	
	public RPGItem(int id, String name, String displayName, HandType ht, List<String> describe, List<String> bottom, List<BaseValueData> baseValue, 
			int itemType, int needLevel,int baseScore, int itemDur,
			int maxDurability, boolean showDurBar, boolean showEnchant,
			boolean showAttribute, boolean unbreakable, boolean showValue) {
		// The lists are stored as given, so the caller's list objects become this template's
		// lists.
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		this.hand = ht;
		this.describe = describe;
		this.bottom = bottom;
		this.baseValue = baseValue;
		this.itemType = itemType;
		this.needLevel = needLevel;
		this.baseScore = baseScore;
		this.itemDur = itemDur;
		this.maxDurability = maxDurability;
		this.showDurBar = showDurBar;
		this.showEnchant = showEnchant;
		this.showAttribute = showAttribute;
		this.unbreakable = unbreakable;
		this.showValue = showValue;
	}
	
	public RPGItem(int id, ConfigurationSection s) {
		this.id = id;
		this.name = s.getString("name");
		this.displayName = s.getString("displayName");
		// HandType.valueOf throws if the stored name is missing or is not a constant.
		this.hand = HandType.valueOf(s.getString("hand"));
		this.describe = s.getStringList("describe");
		this.bottom = s.getStringList("bottom");
		List<Integer> list = s.getIntegerList("baseValue");
		// Ids the lore manager no longer knows are skipped silently, so a template can load with
		// fewer base values than were saved.
		for(int bid : list) {
			BaseValueData bvd = rpgManager.getLoreManager().getBaseValue(bid);
			if(bvd!=null) {
				this.baseValue.add(bvd);
			}
		}
		itemType = s.getInt("itemType");
		needLevel = s.getInt("needLevel");
		baseScore = s.getInt("baseScore");
		// Without the key itemDur stays 0, which selects the proportional durability mapping in
		// updateItem.
		if(s.contains("itemDur")) {
			itemDur = s.getInt("itemDur");
		}
		maxDurability = s.getInt("maxDurability");
		showDurBar = s.getBoolean("showDurBar");
		showEnchant = s.getBoolean("showEnchant");
		showAttribute = s.getBoolean("showAttribute");
		unbreakable = s.getBoolean("unbreakable");
		showValue = s.getBoolean("showValue");
	}
	
	/**
	 * Mirrors the config constructor; base values are written as ids only, so reloading them
	 * depends on the lore manager.
	 */
	public void save(ConfigurationSection s) {
		s.set("name", name);
		s.set("displayName", displayName);
		s.set("hand", hand.toString());
		s.set("describe", describe);
		s.set("bottom", bottom);
		List<Integer> list = new ArrayList<>();
		for(BaseValueData bvd : baseValue) {
			list.add(bvd.getId());
		}
		s.set("baseValue", list);
		s.set("itemType", itemType);
		s.set("needLevel", needLevel);
		s.set("baseScore", baseScore);
		
		s.set("itemDur", itemDur);
		s.set("maxDurability", maxDurability);
		s.set("showDurBar", showDurBar);
		s.set("showEnchant", showEnchant);
		s.set("showAttribute", showAttribute);
		s.set("unbreakable", unbreakable);
		s.set("showValue", showValue);
	}
	
	public ItemStack getNewItem() {
		// The first pass writes the random extend values and the header; rebuild then runs
		// updateItem with refreshGain set, so the base lines are regenerated with the gain just
		// stored.
		ItemStack item = updateExtend(QualityData.getRandomQuality(), null, null, -1);
		rebuild(item);
		return item;
	}
	
	public ItemStack getNewItem(Quality quality) {
		ItemStack item = updateExtend(quality, null, null, -1);
		rebuild(item);
		return item;
	}
	
	public ItemStack getNewItem(Quality quality, int gain) {
		ItemStack item = updateExtend(quality, null, null, gain);
		// rebuildByGain leaves refreshGain off, so the base lines written by updateExtend are
		// copied rather than regenerated.
		rebuildByGain(item, gain);
		return item;
	}
	
	public ItemStack refreshExtend(ItemStack item) {
		// Rerolls only the extend values and keeps the item's current quality; the lockEvd
		// overload hands its list on to randomExtendValue.
		return updateExtend(QualityData.getItemQuality(item), item, null, -1);
	}
	
	public ItemStack refreshExtend(ItemStack item, List<ExtendValueData> lockEvd) {
		return updateExtend(QualityData.getItemQuality(item), item, lockEvd, -1);
	}
	
	public ItemStack refreshGain(ItemStack item) {
		// Rolls a new gain for the item's current quality, and refreshGain makes updateItem redraw
		// the base lines with it.
		return updateItem(item, -1, true, QualityData.getRandomQualityGain(QualityData.getItemQuality(item)));
	}
	
	/***
	 * 随机生成扩展值
	 */
	private ItemStack updateExtend(Quality quality, ItemStack raw, List<ExtendValueData> lockEvd, int gain) {
		// For a new item the rebuild counts stay 0 and any negative gain is rolled; for an
		// existing item the counts and gain are read back from its lore. Final order: header and
		// base lines, extend lines, bottom, preserved lines, rebuild title and counts.
		ItemStack item = null;
		if(raw==null) {
			item = new ItemStack(Material.getMaterial(itemType));
		}else {
			item = raw;
			item.setTypeId(itemType);
		}
		List<ExtendValueData> list = rpgManager.getLoreManager().randomExtendValue(this, quality, lockEvd);
		int score = 0;
		for(ExtendValueData cvd : list) {
			score += cvd.getScore();
		}
		// Read before updateScore, because updateScore replaces the whole lore.
		List<String> cache = getCacheLore(item);
		int bcount = 0;
		int ecount = 0;
		if(raw==null) {
			if(gain < 0)gain = QualityData.getRandomQualityGain(quality);
			// updateBase true regenerates the base lines; the existing-item branch passes false so
			// the item's current base lines are copied.
			item = updateScore(quality, item, score, gain, true, list.size()>0);
		}else {
			bcount = rpgManager.getLoreManager().getRebuildCount(item, true);
			ecount = rpgManager.getLoreManager().getRebuildCount(item, false);
			if(gain < 0)gain = QualityData.getItemQualityGain(item);
			item = updateScore(quality, item, score, gain, false, list.size()>0);
		}
		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.getLore();
		for(ExtendValueData evd : list) {
			// For id 12 this yields EXTEND_VALUE_PREFIX, then "§1§2", then "§I§D", then the
			// visible lore, which is the layout getExcludedScore parses back.
			lore.add("§E§V§L" + getFormatString(String.valueOf(evd.getId())) +"§I§D" + Settings.I.loreValuePrefix + evd.getLore());
		}
		addBottom(lore);
		lore.addAll(cache);
		lore.add(RPGItem.PREFIX + rpgManager.getRebuildTitleText());
		// Each count is written twice: hidden after the marker, and visible in the text where
		// <count> is replaced.
		lore.add(RPGItem.REBUILD_BASE_PREFIX + getFormatString(String.valueOf(bcount)) + "§I§D" + rpgManager.getRebuildBaseText().replaceAll("<count>", String.valueOf(bcount)));
		lore.add(RPGItem.REBUILD_EXTEND_PREFIX + getFormatString(String.valueOf(ecount)) + "§I§D" + rpgManager.getRebuildExtendText().replaceAll("<count>", String.valueOf(ecount)));
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Keeps every line that starts with none of the seven markers, such as text added by other
	 * means, so it survives a reroll; returns an empty list when there is no lore.
	 */
	private List<String> getCacheLore(ItemStack item){
		List<String> list = new ArrayList<>();
		if(!item.hasItemMeta() || !item.getItemMeta().hasLore()) {
			return list;
		}
		
		List<String> lore = item.getItemMeta().getLore();
		for(String s : lore) {
			if(s.startsWith(RPGItem.PREFIX)
			  || s.startsWith(RPGItem.BASE_VALUE_PREFIX)
			  || s.startsWith(RPGItem.EXTEND_VALUE_PREFIX)
			  || s.startsWith(RPGItem.QUALITY_PREFIX)
			  || s.startsWith(RPGItem.GAIN_PREFIX)
			  || s.startsWith(RPGItem.REBUILD_BASE_PREFIX)
			  || s.startsWith(RPGItem.REBUILD_EXTEND_PREFIX)
					)continue;
			list.add(s);
		}
		return list;
	}
	
	/**
	 * 重铸改变得分
	 */
	public ItemStack rebuildByGain(ItemStack item, int gain) {
		// Durability -1 keeps the stored value; with refreshGain off, the base lines are copied if
		// their count still matches the template.
		return updateItem(item, -1, false, gain);
	}
	
	public ItemStack rebuild(ItemStack item) {
		// Passes the item's stored gain, so the base lines are redrawn from the template without
		// changing the gain.
		return updateItem(item, -1, true, QualityData.getItemQualityGain(item));
	}
	
	public void setDurability(ItemStack item, int dur) {
		// updateItem caps the value at maxDurability and keeps the item's gain.
		rebuild(item, dur);
	}
	
	public ItemStack rebuild(ItemStack item, int dur) {
		return updateItem(item, dur, false, -1);
	}
	
	/***
	 * 
	 * @param raw 为null表示新物品
	 */
	private ItemStack updateItem(ItemStack raw, int dur, boolean refreshGain, int gain) {
		// With refreshGain set, the base lines are rebuilt from the template; otherwise they are
		// copied from the item where possible.
		ItemStack item = null;
		Quality quality;
		if(raw==null) {
			item = new ItemStack(Material.getMaterial(itemType));
			dur = maxDurability;
			quality = QualityData.getRandomQuality();
			if(gain < 0)gain = QualityData.getRandomQualityGain(quality);
		}else {
			item = raw;
			item.setTypeId(itemType);
			// A negative dur means "keep current": it is read from RPGMetaData and falls back to
			// maxDurability.
			if(dur < 0){
				dur = getDurability(item);
			}
			// Only the upper bound is enforced.
			if(dur > maxDurability) {
				dur = maxDurability;
			}
			quality =  QualityData.getItemQuality(item);
			// An item without a quality marker gets a random quality.
			if(quality==null)quality = QualityData.getRandomQuality();
			
			// In both branches a non-negative gain from the caller wins; only a negative one is
			// replaced, by a new roll or by the stored gain.
			if(refreshGain) {
				if(gain < 0)gain = QualityData.getRandomQualityGain(quality);
			}else {
				if(gain < 0)gain = QualityData.getItemQualityGain(item);
			}
			
		}
		// Read before the lore is rewritten so the counts carry over unchanged.
		int bcount = rpgManager.getLoreManager().getRebuildCount(item, true);
		int ecount = rpgManager.getLoreManager().getRebuildCount(item, false);
		// A positive itemDur is written as a fixed damage value. Otherwise damage equals
		// materialMax - materialMax*dur/maxDurability: with maxDurability 100, dur 25 and a
		// material max of 250, that is 250-62.5, cast to 187. dur 0 gives max-1.
		if(itemDur>0) {
			item.setDurability((short) itemDur);
		}else {
			if(!Settings.I.fakeUnbreakable) {
				if(dur==0) {
					item.setDurability((short) (item.getType().getMaxDurability()-1));
				}else {
					double d = (double)dur / maxDurability;
					int idur = item.getType().getMaxDurability();
					item.setDurability((short) (item.getType().getMaxDurability()-idur*d));
				}
			}
		}
		ItemMeta meta = item.getItemMeta();
		// '&' in the display name is turned into section-sign color codes before it replaces
		// <name>.
		String name = Settings.I.displayNameFormat.replaceAll("<quality>", QualityData.nameMap.get(quality)).replaceAll("<name>", displayName.replaceAll("&", "§"));
		meta.setDisplayName(name);
		// An item without lore gets a full new extend roll with a fresh random quality; the
		// quality and gain resolved above are discarded.
		if(!meta.hasLore()) {
			return updateExtend(QualityData.getRandomQuality(), raw, null, -1);
		}
		List<String> lore = meta.getLore();
		// After this call the lore list holds only the extend lines: tagged header, base and
		// rebuild lines are dropped, and untagged lines are moved into tempCacheLore.
		List<String> excluded = getExcludedData(lore);
		// Recomputes the extend score from the hidden ids and rewrites those lines with their
		// current text.
		int score = getExcludedScore(excluded, true);
		if(refreshGain) {
			lore = getBaseData(quality, score, dur, gain, null, excluded.size()>0);
		}else {
			List<String> baseList = getRawBaseData(item);
			// If the template's base-value count no longer matches the item's, the copied lines
			// would be out of step, so they are regenerated instead.
			if(baseValue.size()!=baseList.size()) {
				lore = getBaseData(quality, score, dur, gain, null, excluded.size()>0);
			}else {
				lore = getBaseData(quality, score, dur, gain, baseList, excluded.size()>0);
			}
		}
		// Order after this: header and base lines, extend lines, rebuild title and counts, bottom,
		// untagged lines. Bottom lines carry PREFIX, so the next rebuild drops and re-adds them
		// from the template.
		lore.addAll(excluded);
		lore.add(RPGItem.PREFIX + rpgManager.getRebuildTitleText());
		lore.add(RPGItem.REBUILD_BASE_PREFIX + getFormatString(String.valueOf(bcount)) + "§I§D" + rpgManager.getRebuildBaseText().replaceAll("<count>", String.valueOf(bcount)));
		lore.add(RPGItem.REBUILD_EXTEND_PREFIX + getFormatString(String.valueOf(ecount)) + "§I§D" + rpgManager.getRebuildExtendText().replaceAll("<count>", String.valueOf(ecount)));
		addBottom(lore);
		lore.addAll(tempCacheLore);
		meta.setLore(lore);
		// HIDE_UNBREAKABLE is added here as well; updateScore adds only HIDE_ATTRIBUTES.
		if(!showAttribute) {
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
			meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
		}
		if(!showEnchant)meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		if(unbreakable) {
			meta.setUnbreakable(true);
		}
		item.setItemMeta(meta);
		return item;
	}
	
	public int getMaxItemDur() {
		// This is the material's own maximum, not the plugin's maxDurability.
		Material m = Material.getMaterial(itemType);
		return m.getMaxDurability();
	}
	
	/**
	 * Sets the display name and replaces the whole lore with getBaseData output. dur stays 0 for a
	 * new stack and is read from RPGMetaData otherwise.
	 */
	private ItemStack updateScore(Quality quality, ItemStack raw, int score, int gain, boolean updateBase, boolean hasExtendData) {
		ItemStack item = null;
		int dur = 0;
		if(raw==null) {
			item = new ItemStack(Material.getMaterial(itemType));
		}else {
			item = raw;
			item.setTypeId(itemType);
			dur = getDurability(item);
		}
		ItemMeta meta = item.getItemMeta();
		String name = Settings.I.displayNameFormat.replaceAll("<quality>", QualityData.nameMap.get(quality)).replaceAll("<name>", displayName.replaceAll("&", "§"));
		meta.setDisplayName(name);
		List<String> baseRaw = null;
		// Only an existing item that is not updating its base lines keeps them, copied in order.
		if(!updateBase && raw!=null) {
			baseRaw = getRawBaseData(item);
		}
		List<String> lore = getBaseData(quality, score, dur, gain, baseRaw, hasExtendData);
		meta.setLore(lore);
		if(!showAttribute)meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		if(!showEnchant)meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		if(unbreakable) {
			meta.setUnbreakable(true);
		}
		item.setItemMeta(meta);
		return item;
	}
	
	public int getDurability(ItemStack item) {
		// Defaults to maxDurability when the item has no RPGMetaData or that meta has no dur
		// entry.
		int dur = maxDurability;
		if(RPGMetaData.hasMeta(item)) {
	    	RPGMetaData rmeta = new RPGMetaData(item);
	    	if(rmeta.hasMeta(MetaType.dur)) {
	    		dur = rmeta.getMeta(MetaType.dur);
	    	}
		}
		return dur;
	}
	
	public int getBaseScore() {
		return this.baseScore;
	}
	
	/**
	 * Tags each template bottom line with PREFIX; the public overload below edits the template
	 * list itself.
	 */
	private void addBottom(List<String> list) {
		for(String s : bottom) {
			list.add(PREFIX + s);
		}
	}
	
	public void addBottom(String lore) {
		bottom.add(lore);
	}
	
	/**
	 * Removes only the first equal entry and reports whether one was found.
	 */
	public boolean delBottom(String line) {
		Iterator<String> it = bottom.iterator();
		while(it.hasNext()) {
			String s = it.next();
			if(s.equals(line)) {
				it.remove();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Works in place on the given list and also resets tempCacheLore, so callers must use the
	 * returned list and then read tempCacheLore.
	 */
	private List<String> getExcludedData(List<String> list){
		tempCacheLore = new ArrayList<>();
		Iterator<String> it = list.iterator();
		while(it.hasNext()) {
			String s = it.next();
			if(s.startsWith(RPGItem.PREFIX)
					|| s.startsWith(RPGItem.BASE_VALUE_PREFIX)
					|| s.startsWith(RPGItem.REBUILD_BASE_PREFIX)
					|| s.startsWith(RPGItem.REBUILD_EXTEND_PREFIX)
			) {
				it.remove();
				continue;
			}
			
			if(s.startsWith(RPGItem.EXTEND_VALUE_PREFIX)) {
				continue;
			}
			
			tempCacheLore.add(s);
			it.remove();
		}
		return list;
	}
	
	/**
	 * Example: "§E§V§L§1§2§I§D..." split on SUFFIX gives "§E§V§L§1§2", the prefix removal gives
	 * "§1§2", and stripping section signs gives "12". Lines with unknown or non-numeric ids stay
	 * unchanged and add nothing.
	 */
	private int getExcludedScore(List<String> list, boolean update) {
		int score = 0;
		int count = 0;
		for(String s : list) {
			if(s.startsWith(RPGItem.EXTEND_VALUE_PREFIX) && s.contains(RPGItem.SUFFIX)) {
				s = s.split(RPGItem.SUFFIX)[0].replaceAll(RPGItem.EXTEND_VALUE_PREFIX, "");
				s = s.replaceAll("§", "");
				if(StringUtils.isNumeric(s)) {
					int id = Integer.parseInt(s);
					ExtendValueData av = rpgManager.getLoreManager().getExtendValue(id);
					if(av!=null) {
						score += av.getScore();
						// set replaces an element without changing the list's size, so the
						// for-each iterator is not invalidated; count tracks the current index.
						list.set(count, RPGItem.EXTEND_VALUE_PREFIX + getFormatString(String.valueOf(av.getId())) + RPGItem.SUFFIX + Settings.I.loreValuePrefix + av.getLore());
					}
				}
			}
			count++;
		}
		return score;
	}
	
	private List<String> getRawBaseData(ItemStack item){
		// Returns the base-value lines in their lore order; the item must already have lore.
		List<String> rl = new ArrayList<>();
		List<String> lore = item.getItemMeta().getLore();
		for(String s : lore) {
			if(s.startsWith(RPGItem.BASE_VALUE_PREFIX)) {
				rl.add(s);
			}
		}
		return rl;
	}
	
	/**
	 * 获取物品value值
	 */
	public int getValue(ItemStack item) {
		// Splits the score template at <score>. For "Score: <score> pts", a line "...Score: 42
		// pts" yields "42". If no line matches, the formula is evaluated with 0. A script error is
		// printed and the value stays 0.
		int score = 0;
		for(String s : item.getItemMeta().getLore()) {
			if(s.contains(rpgManager.getScoreText().split("<score>")[0])) {
				String[] raws = rpgManager.getScoreText().split("<score>");
				s = s.split(raws[0])[1];
				if(raws.length==2) {
					s = s.split(raws[1])[0];
				}
				score = Integer.parseInt(s);
				break;
			}
		}
		String str = Settings.I.RpgValue.replaceAll("<score>", String.valueOf(score));
		int value = 0;
		try {
			value = ((Number) jse.eval(str)).intValue();
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	private List<String> getBaseData(Quality quality, int score, int durability, int gain, List<String> baseLores, boolean hasExtendData){
		List<String> lore = new ArrayList<>();
		RPGMetaData meta = new RPGMetaData();
		// A negative durability is stored as maxDurability.
		if(durability < 0) {
			meta.addMeta(MetaType.dur, maxDurability);
		}else {
			meta.addMeta(MetaType.dur, durability);
		}
		
		// The first line carries the hidden id, quality and gain, followed by the RPGMetaData
		// text.
		lore.add(RPGItem.PREFIX + getPrefix(quality, gain) + meta.getLore(this));
		
		// When baseScoreCalcByGain is set, each base score is scaled by the gain percent and
		// truncated; score 15 at 0.5 adds 7.
		double gper = QualityData.getQualityGainPercent(quality, gain);
		if(!Settings.I.baseScoreCalcByGain)gper = 1.0;
		for(BaseValueData bvd : baseValue) {
			score += (int) (bvd.getScore() * gper);
		}
		
		// The total is the template score plus the extend score passed in plus the scaled base
		// scores.
		int allScore = baseScore + score;
		lore.add(RPGItem.PREFIX + rpgManager.getHandText().replaceAll("<hand>", hand.getText()) + "       " +
				rpgManager.getScoreText().replaceAll("<score>", String.valueOf(allScore)));
		
		// The value is computed even when showValue is off; the text is only blanked below.
		String str = Settings.I.RpgValue.replaceAll("<score>", String.valueOf(allScore));
		int value = 0;
		try {
			value = ((Number) jse.eval(str)).intValue();
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		String valueText = rpgManager.getRpgValueText().replaceAll("<value>", String.valueOf(value));
		if(!this.showValue)valueText = "";
		
		lore.add(RPGItem.PREFIX + rpgManager.getQualityText().replaceAll("<quality>", QualityData.loreMap.get(quality)) + "       " +
				valueText);
		
		lore.add(RPGItem.PREFIX + rpgManager.getLevelText().replaceAll("<needLevel>", String.valueOf(needLevel)));
		
		double g = QualityData.getQualityGainPercent(quality, gain);
		// A 20-segment bar: a gain percent of 0.63 gives 12 green and 8 grey segments and shows
		// "63%".
		int gp = (int) (g*20);
		StringBuilder sb = new StringBuilder();
		sb.append(RPGItem.PREFIX + rpgManager.getPerfectPrefix());
		for(int i=0;i<20;i++) {
			if(i < gp) {
				sb.append("§a|");
			}else {
				sb.append("§8|");
			}
		}
		sb.append(" §a" + (int)(QualityData.getQualityGainPercent(quality, gain)*100) + "%");
		lore.add(sb.toString());
		
		// The fixed unbreakable line replaces the durability bar unless fakeUnbreakable is set;
		// the bar uses the same 20 segments, so 30 of 100 shows 6 green.
		if(unbreakable && !Settings.I.fakeUnbreakable) {
			lore.add(RPGItem.PREFIX + "§d§l永不磨损");
		} else {
			if(showDurBar) {
				double d = (double)durability / maxDurability;
				int per = (int) (d*20);
				sb = new StringBuilder();
				sb.append(RPGItem.PREFIX + rpgManager.getDurPrefix());
				for(int i=0;i<20;i++) {
					if(i < per) {
						sb.append("§a|");
					}else {
						sb.append("§8|");
					}
				}
				sb.append(" §a"+durability+"§8/§c"+maxDurability);
				lore.add(sb.toString());
			}
		}
		
		for(String s : describe) {
			lore.add(RPGItem.PREFIX + s);
		}
		lore.add(RPGItem.PREFIX + rpgManager.getBaseTitleText());
		// A null baseLores means the lines are generated from the template at this gain; otherwise
		// the given lines are copied verbatim.
		if(baseLores==null) {
			for(BaseValueData bvd : baseValue) {
				lore.add(RPGItem.BASE_VALUE_PREFIX + getFormatString(String.valueOf(bvd.getId())) + RPGItem.SUFFIX + Settings.I.loreValuePrefix + bvd.getGainLore(gain));
			}
		}else {
			for(String s : baseLores) {
				lore.add(s);
			}
		}
		// The extend title is written only when extend lines will follow it.
		if(hasExtendData) {
			lore.add(RPGItem.PREFIX + rpgManager.getExtendTitleText());
		}
		return lore;
	}
	
	/***
	 * 获得物品前缀
	 */
	protected String getPrefix(Quality quality, int gain) {
		// The id and gain are hidden with getFormatString; the quality short name is appended as
		// it is.
		String newString = getFormatString(String.valueOf(id));
		newString += RPGItem.QUALITY_PREFIX + quality.getShortName() + RPGItem.GAIN_PREFIX + getFormatString(String.valueOf(gain)) + "§I§D";
		return newString;
	}
	
	/**
	 * 将字符串转换成不可见字符串
	 */
	public static String getFormatString(String text) {
		// Puts a section sign before every character, so "27" becomes "§2§7"; stripping the
		// section signs reverses it, and an empty input gives an empty string.
		char[] array = text.toCharArray();
		String newString = "";
		for (int i = 0; i < array.length; i++) {
			char c = array[i];
			newString += "§"+c;
		}
		return newString;
	}
}

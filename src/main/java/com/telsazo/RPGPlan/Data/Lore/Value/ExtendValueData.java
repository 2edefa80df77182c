/*
 * Holds one random lore affix: its text, a chance to appear, a level window, the equipment ids it
 * applies to, its quality and a score. Entries load from and save to a Bukkit configuration
 * section under matching keys. As with the base affix, an id of -1 marks an entry that generateId
 * still has to number, here from the lore manager's extend id sequence.
 */
package com.telsazo.RPGPlan.Data.Lore.Value;

import com.telsazo.RPGPlan.Data.Lore.AbstractValue;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.RPGMain;

import java.util.List;

import lombok.Data;

import org.bukkit.configuration.ConfigurationSection;

@Data
public class ExtendValueData extends AbstractValue {
	
	
	private int id;
	private String lore;
	private int chance;
	private int minLevel;
	private int maxLevel;
	private List<Integer> equips;
	private Quality quality;
	private int score;
	/*
	 * 
	 * id: 词条id
	 * lore: 词缀的lore
	 * chance: 有多大的概率出现(万分之几)
	 * minLevel: 最小等级
	 * maxLevel: 最大等级
	 * equips: 可以生效的装备id
	 * 
	 */
	
	public ExtendValueData(int id,String lore,int chance,int minLevel,int maxLevel,List<Integer> equips,Quality quality,int score){
		this.id = id;
		this.lore = lore;
		this.chance = chance;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.equips = equips;
		this.quality = quality;
		this.score  = score;
	}
	public ExtendValueData(String lore,int chance,int minLevel,int maxLevel,List<Integer> equips,Quality quality,int score){
		this.id = -1;
		this.lore = lore;
		this.chance = chance;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.equips = equips;
		this.quality = quality;
		this.score = score;
	}
	public ExtendValueData(int id,ConfigurationSection s){
		this.id = id;
		this.lore = s.getString("lore");
		this.chance = s.getInt("chance");
		this.minLevel = s.getInt("minLevel");
		this.maxLevel = s.getInt("maxLevel");
		this.equips = s.getIntegerList("equips");
		// Quality.valueOf needs the exact enum name, which save writes back through toString; an
		// unknown name throws IllegalArgumentException and a missing key throws
		// NullPointerException.
		this.quality = Quality.valueOf(s.getString("quality"));
		this.score = s.getInt("score");
	}
	
	public void save(ConfigurationSection s){
		s.set("lore", this.lore);
		s.set("chance", this.chance);
		s.set("minLevel", this.minLevel);
		s.set("maxLevel", this.maxLevel);
		s.set("equips", this.equips);
		s.set("quality", quality.toString());
		s.set("score", this.score);
	}
	
	/**
	 * Matches on every field except id; equips uses List.equals, so the same ids in another order
	 * count as different.
	 */
	public boolean isSame(ExtendValueData evd){
		if(!this.lore.equals(evd.lore))
			return false;
		if(this.chance!=evd.chance)
			return false;
		if(this.minLevel!=evd.minLevel)
			return false;
		if(this.maxLevel!=evd.maxLevel)
			return false;
		if(!this.equips.equals(evd.equips))
			return false;
		if(!this.quality.equals(evd.quality))
			return false;
		if(this.score!=evd.score)
			return false;
		return true;
	}
	@Override
	public void generateId() {
		if(id>=0)
			return;
		this.id = RPGMain.instance.getRPGManager().getLoreManager().getExtendNextId();
	}
}

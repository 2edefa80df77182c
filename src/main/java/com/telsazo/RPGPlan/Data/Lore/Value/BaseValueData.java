/*
 * Holds one common lore affix whose value is a fixed number or a min-max range, loaded from and
 * saved to a Bukkit configuration section. Its lore text may hold a <value> placeholder, which
 * getGainLore fills with the range scaled by an upgrade gain and the configured quality gain
 * scale. An id of -1 marks an entry that has no id yet, and generateId replaces it with the next
 * base id from the lore manager.
 */
package com.telsazo.RPGPlan.Data.Lore.Value;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Lore.AbstractValue;
import com.telsazo.RPGPlan.RPGMain;

import java.math.BigDecimal;
import java.util.Random;

import lombok.Data;

import org.bukkit.configuration.ConfigurationSection;

@Data
public class BaseValueData extends AbstractValue {
	
	static Random rd = new Random();
	private int id;
	private double minValue;
	private double maxValue;
	private String lore;
	private int score;
	
	/*
	 * 
	 * id: 共通词缀id
	 * min: 最小值
	 * max: 最大值
	 * lore: 需要显示的词条
	 * 
	 * 
	 */
	
	public BaseValueData(int id,double minValue,double maxValue,String lore,int score){
		this.id = id;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.lore = lore;
		this.score = score;
	}
	
	/**
	 * Leaves id at -1 so that a later generateId call assigns one.
	 */
	public BaseValueData(double minValue,double maxValue,String lore,int score){
		this.id = -1;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.lore = lore;
		this.score = score;
	}
	
	public BaseValueData(int id,ConfigurationSection s){
		this.id = id;
		this.minValue = s.getDouble("minValue");
		this.maxValue = s.getDouble("maxValue");
		this.lore = s.getString("lore");
		this.score = s.getInt("score");
	}
	
	public void save(ConfigurationSection s){
		s.set("minValue", this.minValue);
		s.set("maxValue", this.maxValue);
		s.set("lore", this.lore);
		s.set("score", this.score);
	}
	
	
	/**
	 * Compares every stored field except id, so entries with equal content but different ids count
	 * as the same; lore must not be null here.
	 */
	public boolean isSame(BaseValueData bvd){
		if(this.minValue!=bvd.minValue)
			return false;
		if(this.maxValue!=bvd.maxValue)
			return false;
		if(!this.lore.equals(bvd.lore))
			return false;
		if(this.score!=bvd.score)
			return false;
		return true;
	}
	
	@Override
	public String getLore(){
		return lore;
	}
	
	/*
	 * 获取升级品收益的lore
	 */
	public String getGainLore(int gain){
		if(lore.contains("<value>")){
			//判断是否为单独的固定值
			if(minValue==maxValue){
				// Example: minValue 10, gain 20 and scale 0.5 give 10 + 10 × 0.1 = 11.0; dividing
				// by 100.0 keeps the gain fraction from truncating to zero.
				double count = minValue+ minValue*((gain/100.0)*Settings.I.qualityGainScale);
				return lore.replaceAll("<value>", String.valueOf(getRoundDouble(count)));
			}else{
				double min = minValue+ minValue*((gain/100.0)*Settings.I.qualityGainScale);
				double max = maxValue + maxValue*((gain/100.0)*Settings.I.qualityGainScale);
				return lore.replaceAll("<value>", getRoundDouble(min)+"-"+getRoundDouble(max));
			}
		}else{
			return lore;
		}
	}
	
	private double getRoundDouble(double d){
		BigDecimal b  =BigDecimal.valueOf(d);
		// Rounds half up to two decimals; BigDecimal.valueOf starts from the shortest decimal
		// text, so 2.005 becomes 2.01 rather than 2.0.
		d = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return d;
	}
	
	public String getRawLore(){
		return lore;
	}

	@Override
	public void generateId() {
		if(id>=0)
			return;
		id = RPGMain.instance.getRPGManager().getLoreManager().getBaseNextId();
	}
	
	
	
}

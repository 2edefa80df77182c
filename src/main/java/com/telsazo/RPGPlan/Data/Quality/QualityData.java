/*
 * Loads per-quality settings into shared static maps and uses them to roll a random quality, to
 * roll and normalise an upgrade gain, and to read an item's quality and gain back from the first
 * line of its lore. initialData must run before the static lookups, because the gain lookups fail
 * on a quality missing from gainMap. Each config key must be an exact Quality name.
 */
package com.telsazo.RPGPlan.Data.Quality;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class QualityData {
	
	static Random rd = new Random();
	//各种品质对应的最大词缀数量
	public static Map<Quality, Integer> qualityMap = new HashMap<Quality,Integer>();
	//各种品质对应的概率
	private static Map<Quality, Float> qualityChance = new HashMap<Quality,Float>();	
	//各种品质对应的升级收益
	public static Map<Quality,QualityGain> gainMap = new HashMap<Quality,QualityGain>();
	//各种品质的名称对应
	public static Map<Quality,String> nameMap = new HashMap<Quality,String>();
	//各种品质的Lore对应
	public static Map<Quality,String> loreMap = new HashMap<Quality,String>();
	
	public void initialData(){
		qualityMap.clear();
		qualityChance.clear();
		gainMap.clear();
		nameMap.clear();
		loreMap.clear();
		for(String s:Settings.I.qualityMaxLore.keySet()){
			qualityMap.put(Quality.valueOf(s), Settings.I.qualityMaxLore.get(s));
		}
		for(String s:Settings.I.qualityChance.keySet()){
			// Qualities with a non-positive chance are left out, so they can never be rolled;
			// stored values are in ten-thousandths, so 2500 becomes 0.25.
			if(Settings.I.qualityChance.get(s) <=0){
				continue;
			}
			qualityChance.put(Quality.valueOf(s), (float)(Settings.I.qualityChance.get(s)/10000.0));
		}
		for(String s: Settings.I.qualityGain.keySet()){
			Quality quality = Quality.valueOf(s);
			// Expects text such as "10-30", which gives QualityGain(10, 30); a value without a
			// dash fails on raws[1].
			String[] raws = Settings.I.qualityGain.get(s).split("-");
			QualityGain qg = new QualityGain(Integer.parseInt(raws[0]),Integer.parseInt(raws[1]));
			gainMap.put(quality, qg);
		}
		
		for(String s:Settings.I.qualityNameDisplay.keySet()){
			Quality quality = Quality.valueOf(s);
			nameMap.put(quality, Settings.I.qualityNameDisplay.get(s));
		}
		for(String s:Settings.I.qualityLoreDisplay.keySet()){
			Quality quality = Quality.valueOf(s);
			loreMap.put(quality, Settings.I.qualityLoreDisplay.get(s));
		}
	}
	
	/*
	 * 获取一个升级品质收益随机
	 */
	public static int getRandomQualityGain(Quality quality){
		QualityGain qg = gainMap.get(quality);
		int min = qg.getMin();
		int max = qg.getMax();
		int x = max - min;
		if(x<=0){
			return min;
		}
		// nextInt excludes its bound, so a 10-30 gain yields 10 to 29; equal or inverted bounds
		// return min.
		return min+rd.nextInt(x);
	}
	
	/*
	 * 获取获取升级品质收益随机的百分比
	 */
	public static double getQualityGainPercent(Quality quality,int gain){
		
		QualityGain qg = gainMap.get(quality);
		int x = gain - qg.getMin();
		int y = qg.getMax() - qg.getMin();
		if(y<=0){
			y=1;
		}
		// Example: a 10-30 range and a gain of 20 give 10 / 20 = 0.5; the result is capped at 1,
		// but a gain below min gives a negative value.
		double p = (double)x/y;
		if(p>1){
			p=1;
		}
		return p;
	}
	
	public static int getItemQualityGain(ItemStack item){
		if(item.hasItemMeta()){
			ItemMeta meta = item.getItemMeta();
			//检测Lore
			if(meta.hasLore()){
				String line1 = meta.getLore().get(0);
				if(line1.contains("§I§D")&&line1.contains("§G§A§I§N")){
					// The gain sits between the gain marker and the id marker; section signs are
					// stripped before the numeric check, and -1 means no readable gain.
					line1 = line1.split("§I§D")[0].split("§G§A§I§N")[1];
					line1 = line1.replaceAll("§", "");
					if(StringUtils.isNumeric(line1)){
						return Integer.parseInt(line1);
					}
				}
			}
		}
		return -1;
	}
	
	public static Quality getItemQuality(ItemStack item){
		if(item.hasItemMeta()){
			ItemMeta meta = item.getItemMeta();
			//检测Lore
			if(meta.hasLore()){
				String line1 = meta.getLore().get(0);
				if(line1.contains("§G§A§I§N")&&line1.contains("§Q§U§A")){
					// The short code sits between the quality marker and the gain marker and is
					// matched case-insensitively; null means no match.
					line1 = line1.split("§G§A§I§N")[0].split("§Q§U§A")[1];
					for(Quality quality:Quality.values()){
						if(quality.getShortName().equalsIgnoreCase(line1)){
							return quality;
						}
					}
				}
			}
		}
		return null;
	}
	
	/*
	 * 获取一个随机品质
	 */
	public static Quality getRandomQuality(){
		// Retries until probability picks a quality, and loops without end if no quality has a
		// positive chance.
		while(true){
			Quality quality = probability();
			if(quality!=null){
				return quality;
			}
		}
	}
	
	/*
	 * 通过概率获取品质
	 */
	private static Quality probability(){
		Float total = 0f;// 计算权重
        Map<Float,Quality> tempMap = new LinkedHashMap<Float,Quality>();
        // Builds cumulative weights keyed by running total: chances of 0.6 and 0.4 give keys 0.6
        // and 1.0, so a draw of 0.7 lands on the second quality.
        for (Iterator<Map.Entry<Quality,Float>> it = qualityChance.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Quality,Float> entry = it.next();
            total += entry.getValue();
            tempMap.put(total, entry.getKey());
        }
        float index = new Random().nextFloat() * total;
        for (Iterator<Map.Entry<Float,Quality>> it = tempMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Float,Quality> entry = it.next();
            if (index < entry.getKey()) {
                return entry.getValue();
            }
        }
		return null;
	}
	
	
}

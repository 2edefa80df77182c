/*
 * Holds the plugin's configuration values as public fields that other classes read through the
 * static Settings.I handle. Lore label texts live in loreText, keyed by names such as "scoreText",
 * which RPGManager looks up.
 */
package com.telsazo.RPGPlan.Config;

import java.util.Map;

public class Settings {

	/**
	 * Reassigned by every constructor call, so it points at the most recently created instance and
	 * stays null until one is built.
	 */
	public static Settings I;
	public String MySQL_IP;
	public String MySQL_port;
	public String MySQL_database;
	public String MySQL_user;
	public String MySQL_password;
	public String RPGItem_table;
	public String RPGBaseValue_table;
	public String RPGExtendValue_table;
	public int autoReloadMysqlInterval;
	public int autoSaveToYamlInterval;
	public boolean defaultUnbreakle;
	public Map<String,Integer> qualityMaxLore;
	public Map<Integer,Integer> qualityMaxLoreAddChance;
	public Map<String,Integer> qualityChance;
	public Map<String,String> qualityGain;
	public double qualityGainScale;
	public Map<String,String> qualityNameDisplay;
	public Map<String,String> qualityLoreDisplay;
	public String displayNameFormat;
	public int spawnSameExtendsLoreChance;
	public boolean AntiBreak;
	public boolean baseScoreCalcByGain;
	public String RpgValue;
	public int rebuildLockLoreNeedMoney;
	public String rebuildLockLoreItem;
	public String rebuildLockMoneyFormula;
	public String rebuildLockItemFormula;
	public String loreValuePrefix;
	public boolean fakeUnbreakable;
	public Map<String,String> loreText;
	
	/**
	 * Publishing happens before any field is filled, so readers of Settings.I see unset fields
	 * until the creator assigns them.
	 */
	public Settings() {
		I = this;
	}
	
}

/*
 * Loads and saves the RPG data held by the RPGManager, either from MySQL through SQLQuery's static
 * methods or from YAML files through FileManager. On construction it schedules repeating
 * asynchronous tasks that reload from MySQL and save to YAML, at intervals set in hours in
 * Settings. A MySQL load handles base values, then extend values, then items, and clears each
 * category only when asked.
 */
package com.telsazo.RPGPlan.DataHandler;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.RPGManager;
import com.telsazo.RPGPlan.DataHandler.File.FileManager;
import com.telsazo.RPGPlan.DataHandler.SQL.SQLQuery;
import com.telsazo.RPGPlan.RPGMain;

import org.bukkit.Bukkit;

/**
 * 数据读取保存的类,非线程安全
 *
 */
public class DataHandler {
	
	/**
	 * Registry whose stores are cleared before reloads; the YAML paths build their FileManager
	 * from RPGMain.instance instead of this field.
	 */
	RPGManager manager;
	public DataHandler(RPGManager manager){
		this.manager=manager;
		runTask();
	}
	
	/**
	 * 从mysql中读取
	 */
	public void loadFromMysql(boolean clearData){
		//每类数据在即将重新载入前才清除
		
		if(!SQLQuery.createTable()) return;
		// Reached only after createTable succeeds, so a failed table check leaves all current data
		// uncleared.
		if(clearData) manager.getLoreManager().clearBaseValues();
		SQLQuery.loadAllBaseValue(!clearData);
		
		if(clearData) manager.getLoreManager().clearExtendValues();
		SQLQuery.loadAllExtendValue(!clearData);
		
		if(clearData) manager.clearRPGItems();
		SQLQuery.loadAllRPGItem();
	}
	
	/**
	 * 保存到mysql中
	 */
	public void saveToMysql(){
		// Writes in the reverse order of loadFromMysql: items, then extend values, then base
		// values.
		SQLQuery.saveAllRPGItem();
		SQLQuery.saveAllExtendValue();
		SQLQuery.saveAllBaseValue();
	}
	
	/**
	 * 从yaml读取
	 */
	public void loadFromYaml(boolean clearData){
		FileManager fm = new FileManager(RPGMain.instance.getRPGManager());
		if(clearData){
			manager.getLoreManager().clearBaseValues();
			manager.getLoreManager().clearExtendValues();
			manager.clearRPGItems();
		}
		fm.load();
	}
	
	/**
	 * 保存到yaml
	 */
	public void saveToYaml(){
		FileManager fm = new FileManager(RPGMain.instance.getRPGManager());
		fm.save();
	}
	
	/**
	 * 运行自动执行的定时任务
	 */
	public void runTask(){
		reloadMysqlTask();
		saveYmlTask();
	}
	
	/**
	 * 自动定时重载mysql中rpg数据
	 */
    private void reloadMysqlTask(){
    	// A zero or negative interval disables the reload task entirely.
    	if(Settings.I.autoReloadMysqlInterval<=0) return;
    	// Hours become ticks at 20 per second: an interval of 2 gives 2*60*60*20 = 144000 ticks,
    	// used as both the first delay and the period.
    	int hours = Settings.I.autoReloadMysqlInterval;
    	//转换小时为tick数 
    	int tick = hours*60*60*20;
    	Bukkit.getScheduler().runTaskTimerAsynchronously(RPGMain.instance, new Runnable(){
			@Override
			public void run() {
				RPGMain.instance.getLogger().info("开始自动载入mysql中rpg数据");
				//不清除已有数据
				loadFromMysql(false);
			}
    		
    	},tick,tick);
    }
    
	/**
	 * 自动定时保存rpg数据到yml文件
	 */
    private void saveYmlTask(){
    	if(Settings.I.autoSaveToYamlInterval<=0) return;
        int hours = Settings.I.autoSaveToYamlInterval;
        //转换小时为tick数 
    	int tick = hours*60*60*20;
        FileManager fm = new FileManager(RPGMain.instance.getRPGManager());
        Bukkit.getScheduler().runTaskTimerAsynchronously(RPGMain.instance, new Runnable(){
			@Override
			public void run() {
				RPGMain.instance.getLogger().info("开始自动保存rpg数据至yml文件");
				fm.save();
			}
    		
    	},tick,tick);
    }
}

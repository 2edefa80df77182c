/*
 * Writes the RPGManager's base values, extend values and RPG items to three YAML files in the
 * plugin's data subfolder, and reads them back. Each file holds one top-level section whose child
 * keys are the numeric ids as strings. Save writes key "7" for id 7, and load parses it back with
 * Integer.parseInt before building the object from the child section and registering it. Load
 * reads base values, then extend values, then items; save writes them in the opposite order.
 */
package com.telsazo.RPGPlan.DataHandler.File;

import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.Data.RPGManager;
import com.telsazo.RPGPlan.RPGMain;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {
    RPGManager rpgManager;

    public FileManager(RPGManager rpgManager) {
        this.rpgManager=rpgManager;
    }

    /**
     * A missing top-level section just skips that file. Any exception, such as a
     * NumberFormatException from a non-numeric key, is printed and stops the rest of the load,
     * including later files, while entries already registered stay.
     */
    public void load(){
        try {
            YamlConfiguration dataRead= YamlConfiguration.loadConfiguration(new File(getFolder(),"baseValue.yml"));
            ConfigurationSection config = dataRead.getConfigurationSection("baseValue");
            if(config!=null){
                for(String key:config.getKeys(false)){
                	ConfigurationSection cs = config.getConfigurationSection(key);
                	BaseValueData bvd = new BaseValueData(Integer.parseInt(key),cs);
                	// A false register result is only logged; the entry is dropped and the loop
                	// goes on to the next key.
                	if(bvd.register()) RPGMain.instance.getLogger().info("导入rpg基础属性:"+bvd.getRawLore()+"成功");
                	else RPGMain.instance.getLogger().info("导入rpg基础属性:"+bvd.getRawLore()+"失败,可能编号或名称有冲突!");
                }
            }

            dataRead= YamlConfiguration.loadConfiguration(new File(getFolder(),"extendValue.yml"));
            config = dataRead.getConfigurationSection("extendValue");
            if(config!=null){
                for(String key:config.getKeys(false)){
                	ConfigurationSection cs = config.getConfigurationSection(key);
                	ExtendValueData evd = new ExtendValueData(Integer.parseInt(key),cs);
                	if(evd.register()) RPGMain.instance.getLogger().info("导入rpg扩展属性:"+evd.getLore()+"成功");
                	else RPGMain.instance.getLogger().info("导入rpg扩展属性:"+evd.getLore()+"失败,可能编号或名称有冲突!");
                }
            }
            
            dataRead= YamlConfiguration.loadConfiguration(new File(getFolder(),"rpgitems.yml"));
            config = dataRead.getConfigurationSection("rpgitems");
            if(config!=null){
                for(String key:config.getKeys(false)){
                	ConfigurationSection cs = config.getConfigurationSection(key);
                	RPGItem ri = new RPGItem(Integer.parseInt(key),cs);
                	if(rpgManager.registerRPGItem(ri)) RPGMain.instance.getLogger().info("导入rpg物品:"+ri.getName()+"成功");
                	else RPGMain.instance.getLogger().info("导入rpg物品:"+ri.getName()+"失败,可能编号或名称有冲突!");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 此方法是线程安全方法
     */
    public synchronized void save(){
    	//保存rpg物品
    	File file = new File(getFolder()+File.separator+"rpgitems.yml");
        // The lock is this FileManager object, so it only orders save calls on the same instance.
        // The old file is removed before new content is built; if the later write throws, the
        // trace is printed and the next file is still written.
        if(file.exists()){file.delete();}
        YamlConfiguration dataSave = new YamlConfiguration();
        ConfigurationSection section = dataSave.createSection("rpgitems");
        for(RPGItem ri:rpgManager.getRPGItems()){
        	// The section key is the id in decimal, matching the parseInt in load.
        	ConfigurationSection cs = section.createSection(String.valueOf(ri.getId()));
        	ri.save(cs);
        }
        try {
            dataSave.save(new File(getFolder(),"rpgitems.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    
        //保存物品扩展属性
    	file = new File(getFolder()+File.separator+"extendValue.yml");
        if(file.exists()){file.delete();}
        dataSave = new YamlConfiguration();
        section = dataSave.createSection("extendValue");
        for(ExtendValueData evd:rpgManager.getLoreManager().getAllExtendValue()){
        	ConfigurationSection cs = section.createSection(String.valueOf(evd.getId()));
        	evd.save(cs);
        }
        try {
            dataSave.save(new File(getFolder(),"extendValue.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        //保存物品基础属性
    	file = new File(getFolder()+File.separator+"baseValue.yml");
        if(file.exists()){file.delete();}
        dataSave = new YamlConfiguration();
        section = dataSave.createSection("baseValue");
        for(BaseValueData bvd:rpgManager.getLoreManager().getAllBaseValue()){
        	ConfigurationSection cs = section.createSection(String.valueOf(bvd.getId()));
        	bvd.save(cs);
        }
        try {
            dataSave.save(new File(getFolder(),"baseValue.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the data subfolder of the plugin folder, calling mkdir when it is missing or is a
     * plain file; it is resolved anew on every file access.
     */
    public File getFolder(){
        File dir = RPGMain.instance.getDataFolder();
        File subDir = new File(dir.getAbsoluteFile(),"data");
        if(subDir.isFile()||!subDir.exists()){
        	subDir.mkdir();
        }
        return subDir;
    }
}

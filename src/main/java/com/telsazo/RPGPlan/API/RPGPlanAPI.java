/*
 * Gives other code read access to the plugin's item data: it checks for and fetches RPG items
 * through the shared RPGManager, and it reports one setting.
 */
package com.telsazo.RPGPlan.API;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.Data.RPGManager;
import com.telsazo.RPGPlan.RPGMain;

import org.bukkit.inventory.ItemStack;

public class RPGPlanAPI {
    public RPGManager rpgManager;
    /**
     * Must be built after RPGMain.onEnable has assigned the manager, or this field stays null.
     */
    public RPGPlanAPI(){
        rpgManager = RPGMain.instance.getRPGManager();
    }

    public boolean isRPGItem(ItemStack item){
        return rpgManager.isRPGItem(item);
    }

    public RPGItem getRPGItem(ItemStack item){
        if(isRPGItem(item)){
            return rpgManager.getRPGItem(item);
        }
        return null;
    }

    public boolean isEnableFakeUnbreakable(){
        return Settings.I.fakeUnbreakable;
    }
}

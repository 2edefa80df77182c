/*
 * Starts the plugin when the server enables it. It stores a static self-reference, binds the Vault
 * economy if one is registered, loads Settings, builds the RPGManager and its DataHandler, and
 * loads stored data. It then schedules the repeating rebuild task, registers listeners and
 * commands, and creates the public API. The order matters because RPGPlanAPI reads the manager
 * through the static instance, and the sample seeding in test has to follow the stored-data load.
 * Other classes reach shared state through the static fields instance, vault, api and rebuild.
 */
package com.telsazo.RPGPlan;

import com.telsazo.RPGPlan.API.RPGPlanAPI;
import com.telsazo.RPGPlan.Commands.RPGItemCommands;
import com.telsazo.RPGPlan.Commands.RPGValueCommands;
import com.telsazo.RPGPlan.Config.ConfigurationLoader;
import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.Quality.QualityData;
import com.telsazo.RPGPlan.Data.RPGManager;
import com.telsazo.RPGPlan.DataHandler.DataHandler;
import com.telsazo.RPGPlan.Listeners.DamageListeners;
import com.telsazo.RPGPlan.Listeners.OnGuiClick;
import com.telsazo.RPGPlan.Listeners.PlayerListeners;
import com.telsazo.RPGPlan.Utils.RebuildUtil;

import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class RPGMain extends JavaPlugin {
    /**
     * Set first in onEnable, so anything built afterwards, such as RPGPlanAPI, can reach the
     * manager through it.
     */
    public static RPGMain instance;
    public RPGManager rpgManager;
    private DataHandler dataHandler;
    /**
     * Null when no Economy service was registered at enable time.
     */
    public static Economy vault;
    public static RPGPlanAPI api;
    public static RebuildUtil rebuild;
    @Override
    public void onEnable() {
        instance = this;

        setupEconomy();
        // Fills Settings before any manager, listener or command object is created.
        ConfigurationLoader.loadYamlConfiguration(this, Settings.class, true);
        rpgManager = new RPGManager();
        this.dataHandler = new DataHandler(rpgManager);
        new QualityData().initialData();
        // Loads stored values into the manager before test checks whether any exist.
        this.dataHandler.loadFromMysql(false);
        rebuild = new RebuildUtil();
        // This runs on the main server thread every 20 ticks after a 20-tick delay, as rebuild
        // changes the players' items.
        Bukkit.getScheduler().runTaskTimer(this,rebuild,20,20);
        Bukkit.getPluginManager().registerEvents(new PlayerListeners(),this);
        Bukkit.getPluginManager().registerEvents(new DamageListeners(), this);
        Bukkit.getPluginManager().registerEvents(new OnGuiClick(),this);


        // The executor and the tab completer for rpgplan are two separate RPGItemCommands objects
        // over the same manager, while rpgvalue gets only the lore manager.
        getCommand("rpgplan").setExecutor(new RPGItemCommands(rpgManager));
        getCommand("rpgvalue").setExecutor(new RPGValueCommands(rpgManager.getLoreManager()));
        getCommand("rpgplan").setTabCompleter(new RPGItemCommands(rpgManager));
        // Created only after rpgManager is assigned, because the RPGPlanAPI constructor copies the
        // manager from instance.
        api = new RPGPlanAPI();
        test();
    }

    /**
     * Looks up the Economy service registration and keeps its provider in vault, then returns true
     * only when vault ends up non-null.
     */
    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            RPGMain.vault = economyProvider.getProvider();
        }
        return (vault != null);
    }

    public RPGManager getRPGManager() {
        return rpgManager;
    }

    public DataHandler getDataHandler() {
        return this.dataHandler;
    }
    // Registers a default set of sample values when none are stored yet
    private void test(){
        // Seeds only when both the base and the extend value collections are empty; if either one
        // holds anything, nothing is added.
        if(rpgManager.getLoreManager().getAllBaseValue().size() <= 0 && rpgManager.getLoreManager().getAllExtendValue().size() <= 0){
            List<Integer> list = Arrays.asList(276,268,283,272,267);
            // There are seven stat groups of five entries each, one entry per Quality from RED
            // down to WHITE. Every entry shares the same list and the arguments 10000, 0 and 100,
            // so within a group only the display string, the Quality and the last argument change.
            // Only this first group varies the last argument, from 100 down to 20, and every other
            // group passes 100.
            new ExtendValueData("攻击 +100",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("攻击 +80",10000,0,100,list,Quality.PURPLE,80).register();
            new ExtendValueData("攻击 +60",10000,0,100,list,Quality.BLUE,60).register();
            new ExtendValueData("攻击 +40",10000,0,100,list,Quality.GRREN,40).register();
            new ExtendValueData("攻击 +20",10000,0,100,list,Quality.WHITE,20).register();

            new ExtendValueData("保护 +20",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("保护 +18",10000,0,100,list,Quality.PURPLE,100).register();
            new ExtendValueData("保护 +16",10000,0,100,list,Quality.BLUE,100).register();
            new ExtendValueData("保护 +14",10000,0,100,list,Quality.GRREN,100).register();
            new ExtendValueData("保护 +12",10000,0,100,list,Quality.WHITE,100).register();

            new ExtendValueData("暴击 +30%",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("暴击 +25%",10000,0,100,list,Quality.PURPLE,100).register();
            new ExtendValueData("暴击 +20%",10000,0,100,list,Quality.BLUE,100).register();
            new ExtendValueData("暴击 +15%",10000,0,100,list,Quality.GRREN,100).register();
            new ExtendValueData("暴击 +10%",10000,0,100,list,Quality.WHITE,100).register();


            new ExtendValueData("吸血 +10",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("吸血 +8",10000,0,100,list,Quality.PURPLE,100).register();
            new ExtendValueData("吸血 +6",10000,0,100,list,Quality.BLUE,100).register();
            new ExtendValueData("吸血 +4",10000,0,100,list,Quality.GRREN,100).register();
            new ExtendValueData("吸血 +2",10000,0,100,list,Quality.WHITE,100).register();

            new ExtendValueData("屠杀 +10",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("屠杀 +8",10000,0,100,list,Quality.PURPLE,100).register();
            new ExtendValueData("屠杀 +6",10000,0,100,list,Quality.BLUE,100).register();
            new ExtendValueData("屠杀 +4",10000,0,100,list,Quality.GRREN,100).register();
            new ExtendValueData("屠杀 +2",10000,0,100,list,Quality.WHITE,100).register();


            new ExtendValueData("斩首 +12",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("斩首 +10",10000,0,100,list,Quality.PURPLE,100).register();
            new ExtendValueData("斩首 +8",10000,0,100,list,Quality.BLUE,100).register();
            new ExtendValueData("斩首 +6",10000,0,100,list,Quality.GRREN,100).register();
            new ExtendValueData("斩首 +4",10000,0,100,list,Quality.WHITE,100).register();


            new ExtendValueData("火焰 +5",10000,0,100,list,Quality.RED,100).register();
            new ExtendValueData("火焰 +4",10000,0,100,list,Quality.PURPLE,100).register();
            new ExtendValueData("火焰 +3",10000,0,100,list,Quality.BLUE,100).register();
            new ExtendValueData("火焰 +2",10000,0,100,list,Quality.GRREN,100).register();
            new ExtendValueData("火焰 +1",10000,0,100,list,Quality.WHITE,100).register();



            // Five base values, each with its first number below its second, a display template
            // holding a <value> placeholder, and a trailing integer; all five are built first and
            // registered afterwards.
            BaseValueData bvd1 = new BaseValueData(20.0,25.0,"攻击<value>",23);
            BaseValueData bvd2 = new BaseValueData(14.0,18.0,"暴击<value>",13);
            BaseValueData bvd3 = new BaseValueData(30.0,41.0,"吸血<value>",26);
            BaseValueData bvd4 = new BaseValueData(15.0,30.0,"抵抗<value>",31);
            BaseValueData bvd5 = new BaseValueData(17.0,40.0,"潜行<value>",42);
            bvd1.register();
            bvd2.register();
            bvd3.register();
            bvd4.register();
            bvd5.register();
        }
    }
}

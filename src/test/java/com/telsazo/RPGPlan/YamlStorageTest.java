/*
 * Checks, on the server ServerTest starts, that saveyml writes items and base and extend values to
 * YAML under plugins/RPGPlan/data, that loadyml reads them back and that the timer auto-saves.
 * Each test calls start() before run(), then checks run()'s returned text and the manager of
 * RPGMain.instance.
 */
package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.Data.RPGManager;

import java.io.File;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class YamlStorageTest extends ServerTest {

    /**
     * Two base values, two extend values, a configured sword and a bare axe, for the tests to
     * save.
     */
    static final String[] DATA = {"/rpgvalue base 攻击+<value> 5-10 20", "/rpgvalue base 防御+<value> 3 4",
        "/rpgvalue extend 神力 100 1-5 267;276 RED 9", "/rpgvalue extend 迅捷 200 2-3 298 GRREN 1",
        "/rpgplan sword create", "/rpgplan sword base 6 1", "/rpgplan sword describe a &cb", "/rpgplan sword bottom z",
        "/rpgplan sword maxdur 70", "/rpgplan sword showdurability", "/rpgplan sword showvalue", "/rpgplan sword showench",
        "/rpgplan sword unbreakble", "/rpgplan sword level 4", "/rpgplan sword type 副手", "/rpgplan axe create"};

    private RPGManager manager() {
        return RPGMain.instance.getRPGManager();
    }

    private File data(String name) {
        return new File(folder.getRoot(), "plugins/RPGPlan/data/" + name);
    }

    @Test
    public void saveAndLoadByCommand() throws Exception {
        start();
        run(DATA);
        RPGItem sword = manager().getRPGItem("sword");
        assertTrue(run("/rpgplan saveyml").contains("将数据保存至yaml完毕"));
        assertTrue(data("baseValue.yml").isFile() && data("extendValue.yml").isFile());
        run("/rpgplan sword remove");
        // The sword is removed so only the file can restore it; the log should show sword loaded
        // but axe and 攻击+<value> failed.
        String log = run("/rpgplan loadyml false");
        assertTrue(log.contains("导入rpg物品:sword成功") && log.contains("导入rpg物品:axe失败"));
        assertTrue(log.contains("导入rpg基础属性:攻击+<value>失败"));
        assertEquals(7, manager().getLoreManager().getAllBaseValue().size());
        assertEquals(37, manager().getLoreManager().getAllExtendValue().size());
        assertNotSame(sword, manager().getRPGItem("sword"));
        assertEquals(sword, manager().getRPGItem("sword"));
        // bow, made after the save, is gone after loadyml true, while the saved sword stays.
        run("/rpgplan bow create", "/rpgplan loadyml true");
        assertNull(manager().getRPGItem("bow"));
        assertEquals(sword, manager().getRPGItem("sword"));
        assertEquals(7, manager().getLoreManager().getAllBaseValue().size());
        // A missing or non-boolean argument is expected to get a usage hint.
        assertTrue(run("/rpgplan loadyml").contains("§a/rpgplan loadyml true"));
        assertTrue(run("/rpgplan loadyml maybe").contains("§a/rpgplan loadyml false"));
    }

    @Test
    public void consoleCommandsAndMissingIds() throws Exception {
        start();
        run(DATA);
        assertTrue(run("rpgplan saveyml").contains("[RPGPlan] INFO: §c[系统]§a将数据保存至yaml完毕"));
        YamlConfiguration base = YamlConfiguration.loadConfiguration(data("baseValue.yml"));
        // Drops base value key 6 from the file; the sword should then load with one base value, id
        // 1.
        base.getConfigurationSection("baseValue").set("6", null);
        base.save(data("baseValue.yml"));
        run("/rpgplan axe remove");
        assertTrue(run("rpgplan loadyml true").contains("从yaml中载入数据完毕"));
        assertEquals(1, manager().getRPGItem("sword").getBaseValue().size());
        assertEquals(1, manager().getRPGItem("sword").getBaseValue().get(0).getId());
        // axe, removed before loading, returns under its saved id 2.
        assertEquals("axe", manager().getRPGItem(2).getName());
    }

    @Test
    public void timerSavesEveryInterval() throws Exception {
        // With interval 1, nothing is saved by tick 71999 and the save comes on tick 72000.
        start("autoSaveToYamlInterval", 1);
        run("/rpgplan sword create", "tick 71999");
        assertFalse(data("rpgitems.yml").exists());
        assertTrue(run("tick 1").contains("开始自动保存rpg数据至yml文件"));
        YamlConfiguration items = YamlConfiguration.loadConfiguration(data("rpgitems.yml"));
        // Items are keyed by id; the lone sword is 1.
        assertEquals(Collections.singleton("1"), items.getConfigurationSection("rpgitems").getKeys(false));
    }

    @Test
    public void mysqlCommandsWithTheServerDownLogAndRunOn() throws Exception {
        start();
        run("/rpgplan sword create");
        // With no database reachable, as the test name says, the failure is logged and list still
        // answers.
        assertTrue(run("/rpgplan loadmysql true").contains("创建RPGItem相关数据库表失败!"));
        run("/rpgplan savemysql");
        assertTrue(run("/rpgplan list").contains("sword"));
    }
}

/*
 * Starts the plug-in under various configs and checks startup seeding, help and usage by sender,
 * tab completion, config reload and the public API.
 */
package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class StartTest extends ServerTest {

    @Test
    public void enablesWithoutMariaDbAndSeedsTheSamples() throws Exception {
        String log = start();
        assertTrue(new File(folder.getRoot(), "plugins/RPGPlan/config.yml").isFile());
        // Without MySQL, startup logs the table failure yet still seeds 35 extend values and base
        // values up to id 5.
        assertTrue(log.contains("创建RPGItem相关数据库表失败!"));
        assertEquals(35, RPGMain.instance.getRPGManager().getLoreManager().getAllExtendValue().size());
        assertTrue(run("/rpgvalue base list").contains("§e§l5§a潜行<value>"));
    }

    @Test
    public void helpForAdminsUsageForOthersAndPlayersOnlyValues() throws Exception {
        start();
        for (String command : new String[] {"/rpgplan", "/rpgvalue", "/rpgvalue base"}) {
            // Steve gets the full help for each command, while Alex, selected by the "Alex:"
            // prefix, gets only the usage line, and the console is refused value commands.
            assertTrue(command, run(command).contains("[Steve] §c====§e§lRPG系统命令大全§c===="));
        }
        assertTrue(run("Alex: /rpgplan list").contains("[Alex] /rpgplan [list|"));
        assertTrue(run("Alex: /rpgvalue base list").contains("[Alex] /rpgvalue <base|extend>"));
        assertTrue(run("rpgvalue base list").contains("只能以玩家身份执行."));
    }

    @Test
    public void tabCompletesNamesKeywordsAndOptions() throws Exception {
        start();
        run("/rpgplan sword create", "/rpgplan axe create");
        // Item names come before keywords among the completions.
        assertEquals("[Server] [sword, savemysql, saveyml]", run("tab /rpgplan s").trim());
        assertEquals("[Server] [give, giveall]", run("tab /rpgplan sword g").trim());
    }

    @Test
    public void reloadReadsTheConfigAndKeepsTheData() throws Exception {
        start();
        run("/rpgplan sword create", "/rpgvalue base 攻击+<value> 5-10 20");
        File file = new File(folder.getRoot(), "plugins/RPGPlan/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("displayNameFormat", "[<quality>] <name>");
        config.save(file);
        // Reload rereads the config but keeps items and values, so the next base value after 6
        // takes 7.
        assertTrue(run("/rpgplan reload").contains("重载rpgplan配置成功"));
        assertTrue(run("/rpgplan list").contains("sword"));
        run("/rpgvalue base 防御+<value> 1-2 3", "/rpgplan sword give WHITE");
        assertTrue(run("/rpgvalue base list").contains("§e§l7§a防御+<value>"));
        // The new displayNameFormat applies to WHITE quality and the default name.
        assertEquals("[§f普通] §arpg物品", slot(0).getItemMeta().getDisplayName());
        assertTrue(RPGMain.api.isRPGItem(slot(0)));
        assertTrue(run("rpgplan reload").contains("[Console] 重载rpgplan配置成功"));
        run("rpgplan give sword Steve");
        // A console reload also keeps the items usable.
        assertTrue(RPGMain.instance.getRPGManager().isRPGItem(slot(1)));
    }

    @Test
    public void apiAnswersForRpgAndPlainItems() throws Exception {
        start("fakeUnbreakable", true);
        run("/rpgplan sword create", "/rpgplan sword give");
        assertTrue(RPGMain.api.isRPGItem(slot(0)));
        assertEquals("sword", RPGMain.api.getRPGItem(slot(0)).getName());
        ItemStack plain = new ItemStack(Material.DIAMOND_SWORD);
        assertFalse(RPGMain.api.isRPGItem(plain));
        assertNull(RPGMain.api.getRPGItem(plain));
        // fakeUnbreakable passed to start is reported by the API.
        assertTrue(RPGMain.api.isEnableFakeUnbreakable());
        run("/rpgplan sword remove");
        // Once the definition is removed, the stack already given no longer counts as an RPG item.
        assertFalse(RPGMain.api.isRPGItem(slot(0)));
    }
}

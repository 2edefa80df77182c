/*
 * Creates, lists and removes base and extend values through /rpgvalue, checking the numbering, how
 * ranges and qualities are parsed, the error replies and that a removed base value leaves every
 * item.
 */
package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ValueCommandsTest extends ServerTest {

    @Before
    public void startServer() throws Exception {
        start();
    }

    @Test
    public void baseValues() {
        // With 5 seeded base values, the first new one gets id 6.
        assertTrue(run("/rpgvalue base 攻击+<value> 5-10 20").contains("创建基础属性§e§l攻击+<value>§a成功"));
        // The underscore becomes a space and a single number gives equal ends, 7.0-7.0; removing 2
        // frees that id.
        run("/rpgvalue base 防御_+<value> 7 3", "/rpgvalue base remove 2");
        // The lowest free id is reused, so 暴击 gets 2.
        run("/rpgvalue base 暴击+<value> 1.5-2.5 4");
        String list = run("/rpgvalue base list");
        assertTrue(list.contains("§e§l6§a攻击+<value>§8,§c§l数值:§b§l5.0-10.0§8,§d§l评分20"));
        assertTrue(list.contains("§e§l7§a防御 +<value>§8,§c§l数值:§b§l7.0-7.0"));
        assertTrue(list.contains("§e§l2§a暴击+<value>§8,§c§l数值:§b§l1.5-2.5"));
        assertTrue(run("/rpgvalue base 攻击 5-10 20").contains("lore中必须带有'<value>'变量,否则不合法!"));
        assertTrue(run("/rpgvalue base 攻击<value> 10-5 20").contains("最大值不允许小于最小值!"));
        assertTrue(run("/rpgvalue base 攻击<value> a-b 20").contains("数值必须为数字"));
        assertTrue(run("/rpgvalue base 攻击<value> 1-2 x").contains("评分必须为数字"));
        assertTrue(run("/rpgvalue base remove 999").contains("该编号的基础属性不存在"));
        assertTrue(run("/rpgvalue base remove x").contains("编号为数字"));
        // Creating the same lore twice fails.
        assertTrue(run("/rpgvalue base 攻击+<value> 5-10 20").contains("失败!!!"));
    }

    @Test
    public void removedBaseValueLeavesEveryItem() {
        // sword holds base values 1 and 2, axe only 1.
        run("/rpgplan sword create", "/rpgplan axe create", "/rpgplan sword base 1 2", "/rpgplan axe base 1");
        assertTrue(run("/rpgvalue base remove 1").contains("已经成功的删除基础属性§e§l攻击<value>"));
        assertFalse(run("/rpgvalue base list").contains("攻击<value>"));
        run("/rpgplan sword give", "/rpgplan axe give");
        String lore = String.join("\n", lore(0)) + String.join("\n", lore(1));
        // Removing 1 strips it from both definitions, so the given items show only 2.
        assertFalse(lore.contains("§B§V§L§1§I§D"));
        assertTrue(lore.contains("§B§V§L§2§I§D§7暴击"));
    }

    @Test
    public void extendValues() {
        // With 35 seeded extend values the new one gets 36; item ids are separated by semicolons.
        assertTrue(run("/rpgvalue extend 神力_+5 2500 10-20 267;276 RED 9").contains("创建扩展属性§e§l神力 +5§a成功"));
        // 红色 parses as RED and lowercase blue is accepted; a single level 5 sets the maximum to 5,
        // and 坚韧 takes id 3, freed by the removal.
        run("/rpgvalue extend 迅捷 100 5 267 红色 1", "/rpgvalue extend remove 3", "/rpgvalue extend 坚韧 300 1-2 298 blue 2");
        ExtendValueData first = RPGMain.instance.getRPGManager().getLoreManager().getExtendValue(36);
        assertEquals(Arrays.asList(267, 276), first.getEquips());
        assertEquals(Quality.RED, first.getQuality());
        ExtendValueData second = RPGMain.instance.getRPGManager().getLoreManager().getExtendValue(37);
        assertEquals(Quality.RED, second.getQuality());
        assertEquals(5, second.getMaxLevel());
        String list = run("/rpgvalue extend list");
        assertTrue(list.contains("§e§l36§a神力 +5§8,§c§l几率:§b§l2500§8,§a§l等级10-20§8,§c§l装备:§b§l[267, 276]§8,§d§l评分9"));
        assertTrue(list.contains("§e§l3§a坚韧"));
        assertFalse(list.contains("攻击 +60"));
        // Chance must be a number, read out of 10000.
        assertTrue(run("/rpgvalue extend a x 1-2 267 RED 1").contains("几率为数字/10000"));
        assertTrue(run("/rpgvalue extend a 1 1-x 267 RED 1").contains("等级必须为数字"));
        assertTrue(run("/rpgvalue extend a 1 1-2 267;x RED 1").contains("物品ID必须为数字"));
        assertTrue(run("/rpgvalue extend a 1 1-2 267 GOLD 1").contains("品质不合法"));
        // A missing score shows the usage line.
        assertTrue(run("/rpgvalue extend a 1 1-2 267 RED").contains("/rpgvalue extend <lore>"));
        assertTrue(run("/rpgvalue extend remove 99").contains("该编号的扩展属性不存在"));
    }
}

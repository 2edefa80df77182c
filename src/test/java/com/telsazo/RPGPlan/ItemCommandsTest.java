/*
 * Drives the item commands (create, edit, give, giveall, rebuild, regain) through the console of a
 * fresh server and checks both the replies and the stacks that land in the players' inventories.
 * Lore lines are picked out by their color-code prefixes, so base and extend value lines can be
 * checked apart from the rest.
 */
package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.Quality.QualityData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

public class ItemCommandsTest extends ServerTest {

    @Before
    public void startServer() throws Exception {
        start();
    }

    /**
     * Keeps only the text after the 4-character §I§D marker, so a line "…§I§D§7甲 +1" yields "§7甲
     * +1".
     */
    private List<String> affixes(int slot) {
        List<String> list = new ArrayList<>();
        for (String line : lore(slot)) {
            if (line.startsWith("§E§V§L")) list.add(line.substring(line.indexOf("§I§D") + 4));
        }
        return list;
    }

    /**
     * Returns null when the item has no base value line.
     */
    private String baseLine(int slot) {
        for (String line : lore(slot)) {
            if (line.startsWith("§B§V§L")) return line;
        }
        return null;
    }

    private void fillInventory() {
        // Slots 0 to 35 cover the hotbar and main inventory, so paper in every one leaves no room
        // for a given item.
        for (int i = 0; i < 36; i++) {
            steve().getInventory().setItem(i, new ItemStack(Material.PAPER));
        }
    }

    @Test
    public void itemRegistry() {
        assertTrue(run("/rpgplan sword create").contains("创建RPG物品§e§lsword§a成功"));
        run("/rpgplan axe create", "/rpgplan bow create", "/rpgplan axe remove");
        // Names match regardless of case, so SWORD collides with sword.
        assertTrue(run("/rpgplan SWORD create").contains("该PRG物品名已经存在!"));
        assertTrue(run("/rpgplan bow create").contains("已经存在"));
        run("/rpgplan shield create");
        String list = run("/rpgplan list");
        // axe was removed before shield was created, so shield takes the freed number 2 while bow
        // keeps 3.
        assertTrue(list.contains("[1]§8:§dsword") && list.contains("[2]§8:§dshield") && list.contains("[3]§8:§dbow"));
        assertTrue(run("/rpgplan axe display x").contains("该RPG物品§e§laxe§a不存在!"));
    }

    @Test
    public void editingShowsOnTheNextItemAndRefusesBadInput() {
        run("/rpgplan sword create");
        assertTrue(run("/rpgplan sword level x").contains("等级必须为数字"));
        assertTrue(run("/rpgplan sword base 1 99").contains("基础属性ID§b§l99§a不存在!"));
        assertTrue(run("/rpgplan sword base 1 x").contains("不是数字!"));
        assertTrue(run("/rpgplan sword type foot").contains("手持类型不合法!"));
        assertTrue(run("/rpgplan sword showdurability").contains("耐久必须大于0才可以显示耐久条"));
        assertTrue(run("/rpgplan sword item x").contains("物品id必须为数字"));
        // Every edit runs before a single WHITE copy is given, so the stack in slot 0 shows all of
        // them together.
        run("/rpgplan sword display &cBlade", "/rpgplan sword describe &7Old Sharp", "/rpgplan sword bottom End",
                "/rpgplan sword base 1 1", "/rpgplan sword item 267", "/rpgplan sword level 7", "/rpgplan sword type 防具",
                "/rpgplan sword basescore 9", "/rpgplan sword maxdur 30", "/rpgplan sword showdurability",
                "/rpgplan sword showvalue", "/rpgplan sword give WHITE");
        ItemStack item = slot(0);
        assertEquals(Material.IRON_SWORD, item.getType());
        // The WHITE quality name 普通 comes first, and &c in the display text has become §c.
        assertEquals("§f普通 §r§cBlade", item.getItemMeta().getDisplayName());
        String lore = String.join("\n", item.getItemMeta().getLore());
        // The description is split at spaces into separate lore lines, each prefixed §R§P§G; with
        // maxdur 30 and no wear, durability reads 30 of 30.
        for (String part : new String[] {"§R§P§G§7Old\n§R§P§GSharp", "§R§P§GEnd", "§B§V§L§1§I§D§7攻击", "需要等级: §e7", "类型: §e防具",
                " §a30§8/§c30", "价值: §6"}) {
            assertTrue(part, lore.contains(part));
        }
        run("/rpgplan sword unbreakble", "/rpgplan sword itemdur 1", "/rpgplan sword give WHITE");
        assertTrue(String.join("\n", lore(1)).contains("§d§l永不磨损"));
        assertTrue(slot(1).getItemMeta().isUnbreakable());
        // itemdur 1 leaves one use on the vanilla iron sword, whose 250 uses give a damage value
        // of 250 - 1 = 249.
        assertEquals(249, slot(1).getDurability());
        assertTrue(run("/rpgplan sword maxdur 5").contains("是永不磨损,无法设置最大耐久"));
    }

    @Test
    public void generatedItemFollowsTheRules() {
        Settings.I.RpgValue = "<score>*1.5";
        // Only 甲 and 戊 fit item 298 at level 10 with RED quality (戊 through the Chinese quality
        // name); 乙 is BLUE, 丙 targets 299, 丁 needs level 60 to 70, and 己 has chance 0 of 10000.
        run("/rpgvalue base 力量+<value> 10-20 40",
                "/rpgvalue extend 甲_+1 10000 0-50 298 RED 7",
                "/rpgvalue extend 乙_+1 10000 0-50 298 BLUE 1",
                "/rpgvalue extend 丙_+1 10000 0-50 299 RED 1",
                "/rpgvalue extend 丁_+1 10000 60-70 298 RED 1",
                "/rpgvalue extend 戊_+1 10000 0-50 298;299 红色 11",
                "/rpgvalue extend 己_+1 0 0-50 298 RED 1",
                "/rpgplan helm create", "/rpgplan helm item 298", "/rpgplan helm level 10", "/rpgplan helm basescore 100",
                "/rpgplan helm base 6", "/rpgplan helm showvalue", "/rpgplan helm give RED");
        ItemStack item = slot(0);
        assertTrue(RPGMain.api.isRPGItem(item));
        assertEquals(Quality.RED, QualityData.getItemQuality(item));
        int gain = QualityData.getItemQualityGain(item);
        // RED gain lies from 40 inclusive to 60 exclusive.
        assertTrue(gain >= 40 && gain < 60);
        assertEquals(lore(0).toString(), 2, affixes(0).size());
        assertTrue(affixes(0).contains("§7甲 +1") && affixes(0).contains("§7戊 +1"));
        String lore = String.join("\n", lore(0));
        // Both ends grow by the gain percent, 10*(1+gain/100) and 20*(1+gain/100), so gain 50
        // shows 力量+15.0-30.0.
        assertTrue(lore.contains("§7力量+" + (10 + gain / 10.0) + "-" + (20 + gain / 5.0)));
        double percent = (gain - 40) / 20.0;
        // percent places gain within 40..60, and the base value's score 40 is scaled by it before
        // basescore 100 and the affix scores 7 and 11 are added. Gain 50: percent 0.5, score 138,
        // value (int)(138*1.5) = 207, shown as 50% with 10 green segments.
        int score = 100 + (int) (40 * percent) + 7 + 11;
        assertTrue(lore.contains("评分: §e" + score) && lore.contains("价值: §6" + (int) (score * 1.5)));
        assertTrue(lore.contains(" §a" + (int) (percent * 100) + "%"));
        // The -1 limit keeps trailing empty pieces, so pieces minus one equals the number of "§a|"
        // segments.
        assertEquals((int) (percent * 20), lore.split("§a\\|", -1).length - 1);
        // An unknown quality lists the valid ones and gives nothing.
        assertTrue(run("/rpgplan helm give nosuch").contains("§cPURPLE§8:§b紫色"));
        assertNull(slot(1));
    }

    @Test
    public void giveToAllAndFromTheConsole() {
        run("/rpgplan sword create", "/rpgplan sword giveall BLUE");
        ItemStack alexItem = server.players.get(1).getInventory().getItem(0);
        assertEquals(slot(0), alexItem);
        assertEquals(Quality.BLUE, QualityData.getItemQuality(alexItem));
        // From the console the quality follows a colon after the name, and the Chinese quality
        // name is accepted.
        run("rpgplan give sword:紫色 Alex");
        assertEquals(Quality.PURPLE, QualityData.getItemQuality(server.players.get(1).getInventory().getItem(1)));
        assertTrue(run("rpgplan give sword Nobody").contains("玩家Nobody不在线,无法给予"));
        assertTrue(run("rpgplan give nothing Steve").contains("rpg物品nothing不存在,无法给予"));
        fillInventory();
        assertTrue(run("/rpgplan sword give").contains("你的背包已满!"));
        assertTrue(run("/rpgplan sword giveall").contains("[Steve] §c[系统]§a你的背包已满!无法得到该物品"));
        // A console give to a player with a full inventory drops the item into the world instead.
        run("rpgplan give sword Steve");
        assertEquals(1, server.world.items.size());
        assertTrue(RPGMain.api.isRPGItem(server.world.items.get(0).getItemStack()));
    }

    @Test
    public void rebuildAndRegainTheHeldItem() {
        assertTrue(run("/rpgplan rebuild").contains("请手持RPG物品再输入此命令!"));
        steve().getInventory().setItem(0, new ItemStack(Material.PAPER));
        assertTrue(run("/rpgplan regain").contains("该装备不是RPG物品!"));
        // Slot 0 holds paper, so the item lands in slot 1, which "hold 1" selects.
        run("/rpgplan sword create", "/rpgplan sword base 1", "/rpgplan sword give RED", "hold 1");
        String base = baseLine(1);
        int gain = QualityData.getItemQualityGain(slot(1));
        // rebuild rerolls only the extend values: base line, gain and quality stay, and the extend
        // reroll count becomes 1.
        assertTrue(run("/rpgplan rebuild").contains("刷新扩展属性成功"));
        assertEquals(base, baseLine(1));
        assertEquals(gain, QualityData.getItemQualityGain(slot(1)));
        assertEquals(Quality.RED, QualityData.getItemQuality(slot(1)));
        assertTrue(lore(1).contains("§R§B§E§X§1§I§D§7词条洗练: §e1次"));
        // A new gain may repeat the old one, so regain is retried up to 20 times until it differs.
        for (int i = 0; i < 20 && QualityData.getItemQualityGain(slot(1)) == gain; i++) {
            run("/rpgplan regain");
        }
        int newGain = QualityData.getItemQualityGain(slot(1));
        assertFalse(newGain == gain);
        // Base value 1 has minimum 20, scaled by the new gain percent.
        assertTrue(baseLine(1).contains("§7攻击" + (20 + 20 * newGain / 100.0) + "-"));
        assertTrue(lore(1).contains("§R§B§E§X§1§I§D§7词条洗练: §e1次"));
        assertFalse(lore(1).contains("§R§B§B§A§0§I§D§7完美度洗练: §e0次"));
    }
}

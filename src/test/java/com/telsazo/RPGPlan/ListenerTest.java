/*
 * Checks the behaviour driven by player events: the lock GUI that rerolls extend values while
 * keeping locked ones and charging for them, RPG durability worn in combat and on breaking, and
 * the refresh of RPG items when inventories open and close and items are dropped and picked up.
 * Each test starts the server itself with its own config keys.
 */
package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsazo.RPGPlan.Config.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

public class ListenerTest extends ServerTest {

    /**
     * Unlike the helper in the item command tests, whole lines are kept, markers included, so they
     * compare exactly before and after a reroll.
     */
    private List<String> affixes() {
        List<String> list = new ArrayList<>();
        for (String line : lore(0)) {
            if (line.startsWith("§E§V§L")) list.add(line);
        }
        return list;
    }

    /**
     * Reroll stones are paper carrying the lore that rebuildLockLoreItem names in the test's
     * config.
     */
    private void stones(int slot, int amount) {
        ItemStack stone = new ItemStack(Material.PAPER);
        ItemMeta meta = stone.getItemMeta();
        meta.setLore(Arrays.asList("§7洗练石"));
        stone.setItemMeta(meta);
        stone.setAmount(amount);
        steve().getInventory().setItem(slot, stone);
    }

    private String title() {
        return steve().getOpenInventory() == null ? null : steve().getOpenInventory().getTitle();
    }

    @Test
    public void lockedRerollKeepsLockedAffixesAndTakesTheCost() throws Exception {
        start("rebuildLockLoreItem", "洗练石");
        run("/rpgplan sword create", "/rpgplan sword give RED");
        stones(1, 1);
        // One stone in slot 1 and five in slot 2 show that the cost spans stacks.
        stones(2, 5);
        List<String> before = affixes();
        run("/rpgplan rebuild lock");
        Inventory gui = steve().getOpenInventory();
        assertEquals("§c§l选择你需要锁定的扩展词条", gui.getTitle());
        // Unlocked entries show as paper from slot 0 up, so the last one sits at before.size() -
        // 1; slot 45 shows the item and 53 confirms.
        assertEquals(Material.PAPER, gui.getItem(before.size() - 1).getType());
        assertTrue(RPGMain.api.isRPGItem(gui.getItem(45)));
        assertTrue(run("click 53").contains("请先选择你需要锁定的词条再确认洗练"));
        run("click 0");
        assertEquals(Material.MAP, gui.getItem(0).getType());
        assertTrue(gui.getItem(0).getItemMeta().getDisplayName().contains("已锁定"));
        // Each locked entry costs one stone and 100 coins, so one lock asks x1 and 100 and two
        // locks ask x2 and 200.
        assertTrue(gui.getItem(53).getItemMeta().getLore().contains("§a需要洗练物品§c§lx1个§a, 需要金币§b§l100"));
        assertTrue(run("click 0").contains("已经添加过该词条到锁定列表"));
        run("click 1");
        assertTrue(gui.getItem(53).getItemMeta().getLore().contains("§a需要洗练物品§c§lx2个§a, 需要金币§b§l200"));
        run("click 53");
        assertEquals("§c§l确认锁定这些词条来进行洗练?", title());
        assertTrue(run("click 22").contains("恭喜你已经成功锁定属性"));
        assertNull(title());
        // 1000 - 200 leaves 800, and the two stones come from slot 1, now empty, then slot 2, 5
        // down to 4.
        assertEquals(800, RPGMain.vault.getBalance("Steve"), 0);
        assertNull(slot(1));
        assertEquals(4, slot(2).getAmount());
        // Entries 0 and 1 were locked, so both survive the reroll.
        assertTrue(affixes().containsAll(before.subList(0, 2)));
        assertTrue(lore(0).contains("§R§B§E§X§1§I§D§7词条洗练: §e1次"));
    }

    @Test
    public void lockedRerollRefusals() throws Exception {
        // With one lock these formulas ask 100*1 coins and 1 stone.
        start("rebuildLockLoreItem", "洗练石", "rebuildLockMoneyFormula", "<money>*<count>", "rebuildLockItemFormula", "<count>");
        run("/rpgplan sword create", "/rpgplan sword give RED", "/rpgplan rebuild lock", "click 0", "click 53");
        List<String> lore = lore(0);
        // 1000 - 950 leaves 50, below the 100 needed.
        RPGMain.vault.withdrawPlayer("Steve", 950);
        assertTrue(run("click 22").contains("洗练需要金币§e§l100§a,你的金币不足"));
        assertEquals(50, RPGMain.vault.getBalance("Steve"), 0);
        // The refusal takes no money and leaves the lore as it was.
        assertEquals(lore, lore(0));
        RPGMain.vault.depositPlayer("Steve", 950);
        assertTrue(run("click 22").contains("洗练需要的物品不足,需要数量:1"));
        // Missing stones are refused before any money is taken.
        assertEquals(1000, RPGMain.vault.getBalance("Steve"), 0);
        steve().getInventory().setItem(0, null);
        stones(1, 1);
        assertTrue(run("click 22").contains("要洗练的装备不存在,无法洗练"));
        // With no item in slot 0 the stone present is not taken.
        assertEquals(1, slot(1).getAmount());
    }

    @Test
    public void combatWearsRpgDurabilityOnceASecond() throws Exception {
        start();
        run("/rpgplan sword create", "/rpgplan sword maxdur 100", "/rpgplan sword showdurability", "/rpgplan sword give",
                "/rpgplan helm create", "/rpgplan helm item 306", "/rpgplan helm maxdur 50", "/rpgplan helm give", "wear 1");
        // Three attacks and a hurt are counted, but wear is written every 20 ticks: after 19 the
        // sword still reads 100, after the 20th it reads 97.
        run("attack", "attack", "attack", "hurt", "tick 19");
        assertTrue(lore(0).get(0).endsWith("§d§u§r§1§0§0§;"));
        run("tick 1");
        assertTrue(lore(0).get(0).endsWith("§d§u§r§9§7§;"));
        // 97% fills (int)(0.97*20) = 19 of the 20 bar segments.
        assertTrue(lore(0).contains("§R§P§G§7耐久: " + "§a|".repeat(19) + "§8| §a97§8/§c100"));
        // Vanilla damage follows the RPG share: (int)(1561 - 1561*0.97) = 46.
        assertEquals((int) (1561 - 1561 * 0.97), slot(0).getDurability());
        // Armor index 3 is the helmet, which loses one for the hurt, 49 of 50.
        assertTrue(steve().getInventory().getArmorContents()[3].getItemMeta().getLore().get(0).endsWith("§d§u§r§4§9§;"));
    }

    @Test
    public void wornOutItemsAndBreaking() throws Exception {
        start();
        run("/rpgplan sword create", "/rpgplan sword maxdur 2", "/rpgplan sword showdurability", "/rpgplan sword give",
                "/rpgplan sword give", "attack", "attack", "tick 20");
        // Two attacks use up maxdur 2, so all 20 segments turn gray.
        assertTrue(lore(0).contains("§R§P§G§7耐久: " + "§8|".repeat(20) + " §a0§8/§c2"));
        run("break");
        // While AntiBreak is still on, breaking keeps the worn-out sword, its counter at 0.
        assertTrue(lore(0).get(0).endsWith("§d§u§r§0§;"));
        Settings.I.AntiBreak = false;
        run("break");
        assertNull(slot(0));
        run("hold 1", "break");
        // Breaking the second, unworn sword keeps it with its counter at 2.
        assertTrue(lore(1).get(0).endsWith("§d§u§r§2§;"));
        run("attack", "attack", "tick 20");
        assertNull(slot(1));
        run("/rpgplan helm create", "/rpgplan helm item 298", "/rpgplan helm maxdur 50", "/rpgplan helm itemdur 1",
                "/rpgplan helm give", "wear 0", "hurt 8");
        // itemdur 1 holds the leather helmet's vanilla damage at 54 out of 55; the next hurt
        // pushes it to 55 until the following tick sets it back.
        assertEquals(54, steve().getInventory().getArmorContents()[3].getDurability());
        run("hurt 4");
        assertEquals(55, steve().getInventory().getArmorContents()[3].getDurability());
        run("tick 1");
        assertEquals(54, steve().getInventory().getArmorContents()[3].getDurability());
        Settings.I.fakeUnbreakable = true;
        run("/rpgplan boots create", "/rpgplan boots item 301", "/rpgplan boots maxdur 50", "/rpgplan boots itemdur 1",
                "/rpgplan boots unbreakble", "/rpgplan boots give", "wear 0", "hurt 4", "tick 1");
        assertEquals(54, steve().getInventory().getArmorContents()[3].getDurability());
    }

    @Test
    public void inventoryActionsRefreshRpgItems() throws Exception {
        start();
        run("/rpgplan sword create", "/rpgplan sword give", "/rpgplan sword give", "/rpgplan sword display &cOne");
        Inventory chest = Bukkit.createInventory(null, 27, "Chest");
        chest.setItem(3, slot(1));
        steve().openInventory(chest);
        // Opening the chest refreshes both Steve's stack and the chest's copy to the new display
        // name.
        assertTrue(slot(0).getItemMeta().getDisplayName().endsWith("§cOne"));
        assertTrue(chest.getItem(3).getItemMeta().getDisplayName().endsWith("§cOne"));
        run("/rpgplan sword describe 二");
        run("close");
        // The description change shows once the chest is closed.
        assertTrue(lore(0).contains("§R§P§G二"));
        run("/rpgplan sword display &cThree");
        assertTrue(run("drop").contains("name shown above it: §"));
        assertTrue(server.world.items.get(0).getItemStack().getItemMeta().getDisplayName().endsWith("§cThree"));
        run("/rpgplan sword display &cFour", "pickup");
        // Picking the item up refreshes it again to the latest name.
        assertTrue(slot(0).getItemMeta().getDisplayName().endsWith("§cFour"));
    }
}

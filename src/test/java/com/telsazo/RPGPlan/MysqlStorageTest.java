/*
 * Saves items and values to MySQL tables and reads them back by command, at restart and on the
 * reload timer, checking stored columns directly over JDBC. Each test drops the three tables
 * first, so the plug-in creates and seeds them anew at start.
 */
package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.Data.RPGManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

/** Runs against the MariaDB server that .ci/run starts, in a database of its own. */
public class MysqlStorageTest extends ServerTest {

    private Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/rpgplan_test", "rpgplan", "rpgplan");
    }

    @Before
    public void emptyDatabase() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            for (String table : new String[] {"rpgplan_item", "rpgplan_base_value", "rpgplan_extend_value"}) {
                s.execute("DROP TABLE IF EXISTS " + table);
            }
        }
        // Interval 1 makes the reload timer fire at tick 72000, which the second test reaches.
        start("MySQL_port", "3306", "MySQL_database", "rpgplan_test", "autoReloadMysqlInterval", 1);
    }

    private RPGManager manager() {
        return RPGMain.instance.getRPGManager();
    }

    private String column(String sql) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            // Reads the first column of the first row, so the query must match a row.
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void saveAndLoadByCommand() throws Exception {
        run(YamlStorageTest.DATA);
        RPGItem sword = manager().getRPGItem("sword");
        assertTrue(run("/rpgplan savemysql").contains("共保存RPG物品:2个"));
        // Description lines are stored as a JSON array and options as booleans each followed by a
        // semicolon.
        assertEquals("[{\"des\":\"a\"},{\"des\":\"§cb\"}]", column("SELECT `describe` FROM rpgplan_item WHERE name = 'sword'"));
        assertEquals("true;false;true;true;true;", column("SELECT `option` FROM rpgplan_item WHERE name = 'sword'"));
        assertEquals("3.0-3.0", column("SELECT value FROM rpgplan_base_value WHERE id = 7"));
        run("/rpgplan sword remove", "/rpgplan loadmysql false");
        // loadmysql false brings the removed sword back as a new object equal to the saved one.
        assertNotSame(sword, manager().getRPGItem("sword"));
        assertEquals(sword, manager().getRPGItem("sword"));
        assertEquals(7, manager().getLoreManager().getAllBaseValue().size());
        assertEquals(37, manager().getLoreManager().getAllExtendValue().size());
        // loadmysql true replaces what is held, so bow, created after the save, disappears.
        run("/rpgplan bow create", "rpgplan loadmysql true");
        assertNull(manager().getRPGItem("bow"));
        assertEquals(sword, manager().getRPGItem("sword"));
        assertTrue(run("/rpgplan loadmysql").contains("§a/rpgplan loadmysql true"));
        // 0.0001 survives the round trip exactly, and the extend count stays 37.
        run("/rpgvalue base 精度<value> 0.0001 1", "/rpgplan savemysql", "/rpgplan loadmysql true");
        assertEquals(0.0001, manager().getLoreManager().getBaseValue(8).getMinValue(), 0);
        assertEquals(37, manager().getLoreManager().getAllExtendValue().size());
    }

    @Test
    public void secondStartLoadsWithoutSeedingAndTimerReloads() throws Exception {
        run("/rpgvalue extend remove 1", "/rpgplan sword create", "/rpgplan sword base 2", "rpgplan savemysql");
        // The restart loads from the database without seeding, so extend 1 stays gone and 35 minus
        // one leaves 34.
        restart();
        assertNull(manager().getLoreManager().getExtendValue(1));
        assertEquals(34, manager().getLoreManager().getAllExtendValue().size());
        assertEquals(2, manager().getRPGItem("sword").getBaseValue().get(0).getId());
        // 71999 ticks stop one short; the next makes 72000, an hour at 20 ticks a second.
        run("/rpgplan sword remove", "tick 71999");
        assertNull(manager().getRPGItem("sword"));
        assertTrue(run("tick 1").contains("开始自动载入mysql中rpg数据"));
        assertEquals("sword", manager().getRPGItem(1).getName());
    }
}

package com.telsazo.RPGPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends ServerTest {

    @Test
    public void enablesWithoutMariaDbAndSeedsTheSamples() throws Exception {
        String log = start();
        assertTrue(new File(folder.getRoot(), "plugins/RPGPlan/config.yml").isFile());
        assertTrue(log.contains("创建RPGItem相关数据库表失败!"));
        assertEquals(35, RPGMain.instance.getRPGManager().getLoreManager().getAllExtendValue().size());
        assertTrue(run("/rpgvalue base list").contains("§e§l5§a潜行<value>"));
        assertTrue(run("/rpgplan").contains("§c====§e§lRPG系统命令大全§c===="));
        assertTrue(run("tab /rpgplan re").contains("[rebuild, regain]"));
    }
}

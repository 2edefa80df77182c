/*
 * Gives each test a temporary plug-in folder, writes a config.yml into it and starts a fresh
 * server there, then runs console lines and returns what they print to System.out. Capture must be
 * on before start so the startup log is returned too.
 */
package com.telsazo.RPGPlan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Starts the stand-in server with the plug-in in a folder of its own and runs console lines,
 * returning what they print.
 */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void captureOutput() {
        console = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(console);
    }

    /** config.yml as shipped, with MySQL on a port where no server listens, then the given keys and values. */
    protected String start(Object... settings) throws Exception {
        // The path is relative to the working directory, so tests must run from the project root.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml"));
        config.set("MySQL_port", "1");
        // settings alternate key and value, e.g. start("MySQL_port", "3306") overrides port 1; an
        // odd count throws.
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        config.save(new File(folder.getRoot(), "plugins/RPGPlan/config.yml"));
        return restart();
    }

    protected String restart() throws Exception {
        // Clearing first means the returned text holds only this startup's log.
        out.reset();
        server = new StandInServer(folder.getRoot());
        return output();
    }

    protected String run(String... lines) {
        // Output of earlier calls is dropped, so the result belongs to these lines only.
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output();
    }

    private String output() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected Player steve() {
        return server.players.get(0);
    }

    protected ItemStack slot(int slot) {
        return steve().getInventory().getItem(slot);
    }

    protected List<String> lore(int slot) {
        return slot(slot).getItemMeta().getLore();
    }
}

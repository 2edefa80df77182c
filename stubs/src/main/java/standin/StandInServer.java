// Stand-in host for the Bukkit server API, not a real server: it loads the plug-in whose
// plugin.yml is on the classpath, keeps two players online (Steve, an op, and Alex, neither op nor
// rpgplan.admin) and runs console lines; the README lists them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final PluginManager pluginManager = new PluginManager();
    public final ServicesManager servicesManager = new ServicesManager();
    public final World world = new World();
    public final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = message -> System.out.println("[Console] " + message);
    private Item lastDrop;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInServer server = new StandInServer(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line);
        }
    }

    /**
     * Registers the economy (starting balance: system property standin.balance, 1000 by default),
     * makes ROOT/plugins/NAME/ and enables the plug-in.
     */
    @SuppressWarnings("unchecked")
    public StandInServer(File root) throws Exception {
        Bukkit.setServer(this);
        servicesManager.register(Economy.class, new MemoryEconomy(Double.parseDouble(System.getProperty("standin.balance", "1000"))));
        players.add(new Player("Steve", true, new Location(world)));
        players.add(new Player("Alex", false, new Location(world)));
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        // Only each command's usage is read, and its aliases and permission in plugin.yml are
        // ignored, so a command answers only to its own name, unlike on a Bukkit server.
        for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
            commands.put(e.getKey(), new PluginCommand(e.getKey(), (String) e.getValue().get("usage")));
        }
        File dataFolder = new File(root, "plugins/" + name);
        dataFolder.mkdirs();
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(name, dataFolder, commands);
        plugin.onEnable();
    }

    /** Runs one console line; what goes wrong is reported and the server goes on. */
    public void run(String line) {
        try {
            String[] words = line.trim().split(" ");
            String arg = words.length > 1 ? words[1] : "1";
            Player steve = players.get(0);
            PlayerInventory inventory = steve.getInventory();
            switch (words[0]) {
                // Time moves only on this line: no tick passes between other lines, whereas a
                // server ticks by itself 20 times a second.
                case "tick":
                    for (int i = Integer.parseInt(arg); i > 0; i--) scheduler.tick();
                    return;
                case "inv":
                    printInventory(steve);
                    return;
                case "tab":
                    String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                    System.out.println("[Server] " + commands.get(typed[0]).tabComplete(steve, typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
                    return;
                case "hold":
                    inventory.setHeldItemSlot(Integer.parseInt(arg));
                    return;
                case "wear":
                    ItemStack piece = inventory.getItem(Integer.parseInt(arg));
                    inventory.setItem(Integer.parseInt(arg), null);
                    String type = piece.getType().name();
                    inventory.setArmor(type.endsWith("BOOTS") ? 0 : type.endsWith("LEGGINGS") ? 1 : type.endsWith("CHESTPLATE") ? 2 : 3, piece);
                    return;
                case "open":
                    steve.openInventory(Bukkit.createInventory(null, 27, "Chest"));
                    return;
                case "close":
                    steve.closeInventory();
                    return;
                case "click":
                    // Only the event fires: no item moves between the chest and the inventory,
                    // whatever the listeners decide.
                    pluginManager.callEvent(new InventoryClickEvent(steve, steve.getOpenInventory(), Integer.parseInt(arg)));
                    return;
                case "attack":
                    hit(steve, players.get(1), Double.parseDouble(arg));
                    return;
                case "hurt":
                    hit(players.get(1), steve, Double.parseDouble(arg));
                    return;
                case "break":
                    breakItem(steve, inventory.getItemInMainHand());
                    return;
                case "drop":
                    drop(steve);
                    return;
                case "pickup":
                    if (lastDrop == null) return;
                    // The item is picked up even if a listener cancels the event, whereas a Bukkit
                    // server would leave it on the ground.
                    pluginManager.callEvent(new PlayerPickupItemEvent(steve, lastDrop));
                    world.items.remove(lastDrop);
                    inventory.addItem(lastDrop.getItemStack());
                    lastDrop = null;
                    return;
                default:
            }
            int colon = line.indexOf(": /");
            if (colon > 0) {
                dispatch(player(line.substring(0, colon)), line.substring(colon + 3).trim());
            } else if (line.startsWith("/")) {
                dispatch(steve, line.substring(1).trim());
            } else if (!line.trim().isEmpty()) {
                dispatch(console, line.trim());
            }
        } catch (Exception e) {
            System.out.println("[Server] could not run '" + line + "': " + e);
            e.printStackTrace();
        }
    }

    private Player player(String name) {
        for (Player p : players) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The weapon and the victim's armour wear as in vanilla unless the hit is cancelled. */
    private void hit(Player damager, Player victim, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, damage);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        wear(damager, damager.getInventory().getItemInMainHand(), 1);
        for (ItemStack piece : victim.getInventory().getArmorContents()) {
            wear(victim, piece, Math.max(1, (int) (damage / 4)));
        }
    }

    private void wear(Player player, ItemStack item, int amount) {
        // Unbreaking is not applied here, so each wear step costs the full amount, unlike vanilla,
        // where Unbreaking can skip a point.
        if (item == null || item.getType().getMaxDurability() <= 0 || item.getItemMeta().isUnbreakable()) return;
        item.setDurability((short) (item.getDurability() + amount));
        if (item.getDurability() > item.getType().getMaxDurability()) breakItem(player, item);
    }

    /** Fires PlayerItemBreakEvent, then uses the stack up: it reads as empty wherever it still lies. */
    private void breakItem(Player player, ItemStack item) {
        pluginManager.callEvent(new PlayerItemBreakEvent(player, item));
        item.setAmount(0);
    }

    private void drop(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null) return;
        player.getInventory().setItemInMainHand(null);
        lastDrop = world.dropItem(player.getLocation(), held);
        // The event fires after the item has left the hand and lies in the world, and a cancelled
        // drop is not undone, unlike on a server, which gives the item back.
        pluginManager.callEvent(new PlayerDropItemEvent(player, lastDrop));
        System.out.println("[Server] dropped, name shown above it: " + (lastDrop.isCustomNameVisible() ? lastDrop.getCustomName() : "none"));
    }

    private void printInventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getStorageContents().length; i++) {
            printStack("slot " + i, inventory.getItem(i));
        }
        ItemStack[] armor = inventory.getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            printStack("armor " + i, armor[i]);
        }
        System.out.println("[Server] balance " + servicesManager.getRegistration(Economy.class).getProvider().getBalance(player.getName()));
    }

    private static void printStack(String where, ItemStack item) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        System.out.println("[Server] " + where + ": " + item.getType() + " x" + item.getAmount() + " damage " + item.getDurability() + " name " + meta.getDisplayName());
        if (meta.hasLore()) {
            for (String s : meta.getLore()) {
                System.out.println("[Server]   | " + s);
            }
        }
    }
}

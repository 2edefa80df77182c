/*
 * Runs the /rpgplan command and its tab completion, so the server console and admin players can
 * create, edit, hand out and save RPG item definitions kept by the RPG manager. Console senders
 * get a smaller set: give, reload, and the MySQL and YAML load and save actions, with most replies
 * written to the plugin logger. Players need op or the rpgplan.admin permission, and they get the
 * full set with replies in chat. Item edits take the item name from the first argument and then
 * test the second argument against each subcommand in turn. Reload reads the Settings again first
 * and then refreshes the lore chances and the quality data.
 */
package com.telsazo.RPGPlan.Commands;

import com.telsazo.RPGPlan.Config.ConfigurationLoader;
import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.HandType;
import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.Quality.QualityData;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.Data.RPGManager;
import com.telsazo.RPGPlan.RPGMain;
import com.telsazo.RPGPlan.Utils.Gui;
import com.telsazo.RPGPlan.Utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One instance serves as both executor and tab completer, and both read item definitions through
 * the same manager field.
 */
public class RPGItemCommands implements CommandExecutor, TabCompleter
{
    /**
     * Set once at construction. Reload keeps the one manager and its data, so this field stays
     * the manager every other part uses.
     */
    private RPGManager manager;

    /**
     * Item creation, removal, name lookup and the rebuild and regain checks all use this manager.
     * The console give path looks items up through RPGMain.api instead.
     */
    public RPGItemCommands(RPGManager rpgManager)
    {
        manager = rpgManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Non-player senders, such as the console or command blocks, skip the permission check and
        // reach only the branches below. Every return in this block returns true, so Bukkit never
        // prints the usage text for them.
        if (!(sender instanceof Player)) {
            // With no arguments the console gets no help listing. The command just ends silently,
            // while a player in the same case gets the full help text.
            if (args.length == 0)
            {
                return true;
            }
            // The expected form is "give <item>[:<quality>] <player>" with exactly three
            // arguments. Any other count skips this block and goes on to the keyword checks below.
            if (args.length == 3 && args[0].equals("give"))
            {
                String raw = args[1];
                String pname = args[2];
                Player p = null;
                // The player name is matched ignoring case. The loop has no break, so if more than
                // one online name matched, the last one seen would be used.
                for (Player ps : Bukkit.getOnlinePlayers())
                {
                    if (ps.getName().equalsIgnoreCase(pname))
                    {
                        p = ps;
                    }
                }
                if (p == null)
                {
                    RPGMain.instance.getLogger().warning("玩家" + pname + "不在线,无法给予");
                    return true;
                }
                // The quality starts as a random roll and changes only when the part after a colon
                // names one. For "blade:X", rname becomes "blade" and q becomes the Quality whose
                // getText equals X ignoring case. If nothing matches, the random roll stays.
                // Unlike the player give, the enum name is not accepted here, only the text.
                Quality q = QualityData.getRandomQuality();
                String rname = raw;
                if (raw.contains(":"))
                {
                    // The -1 limit keeps trailing empty parts. So whenever the raw argument
                    // contains a colon, the split has at least two entries and reading raws[1]
                    // cannot go out of bounds; for example "blade:" gives "blade" and an empty
                    // second part.
                    String[] raws = raw.split(":", -1);
                    rname = raws[0];
                    for (Quality candidate : Quality.values())
                    {
                        if (candidate.getText().equalsIgnoreCase(raws[1]))
                        {
                            q = candidate;
                            break;
                        }
                    }
                }


                // The lookup uses only the name before any colon, so "blade:X" and "blade" find
                // the same definition. It goes through RPGMain.api.rpgManager rather than the
                // manager field.
                RPGItem ri = RPGMain.api.rpgManager.getRPGItem(rname);
                if (ri == null)
                {
                    RPGMain.instance.getLogger().warning("rpg物品" + rname + "不存在,无法给予");
                    return true;
                }
                ItemStack item = ri.getNewItem(q);
                // Only the storage slots are scanned, that is the indexes below
                // getStorageContents().length. A slot counts as free when getItem returns null.
                // Armour and off-hand slots are not counted.
                boolean invFull = true;
                for (int i = 0; i < p.getInventory().getStorageContents().length; i++)
                {
                    if (p.getInventory().getItem(i) == null)
                    {
                        invFull = false;
                        break;
                    }
                }
                // If no storage slot is free, the item is dropped into the world at the player's
                // location, so a full inventory does not stop a console give. Otherwise addItem
                // places it in the inventory.
                if(invFull){
                    p.getLocation().getWorld().dropItem(p.getLocation(),item);
                }else{
                    p.getInventory().addItem(item);
                }
            }
            // A three-argument give also reaches this chain. Since "give" matches none of these
            // keywords, nothing more runs. An unknown first keyword also ends here with no reply
            // at all.
            if (args[0].equalsIgnoreCase("reload"))
            {
                ConfigurationLoader.loadYamlConfiguration(RPGMain.instance, Settings.class, true);
                // The manager and its data stay; what it read from the settings is read again.
                // Quality data is rebuilt after the settings are reloaded.
                RPGMain.instance.rpgManager.getLoreManager().loadAddChance();
                new QualityData().initialData();
                // Console reload replies through the sender. The other console actions only write
                // to the plugin logger.
                sender.sendMessage("重载rpgplan配置成功");
            } else if (args[0].equalsIgnoreCase("loadmysql") )
            {
                // loadmysql needs exactly one flag argument. A missing or extra argument logs the
                // three usage lines and loads nothing.
                if (args.length != 2)
                {
                    RPGMain.instance.getLogger().info("§a/rpgplan loadmysql [是否清除本地数据]       §e§l载入数据从mysql中,true/false");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadmysql true       §e§l删除本地数据并载入数据从mysql中");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadmysql false       §e§l不删除本地数据并载入数据从mysql中");
                    return true;
                }

                String option = args[1];
                boolean clear = false;
                // Only "true" or "false", in any letter case, is accepted. Any other word, such as
                // "yes", logs the usage again and loads nothing. The parsed flag goes to
                // loadFromMysql unchanged, and the done message is logged after that call returns.
                if (option.equalsIgnoreCase("true"))
                {
                    clear = true;
                } else if (option.equalsIgnoreCase("false"))
                {
                    clear = false;
                } else
                {
                    RPGMain.instance.getLogger().info("§a/rpgplan loadmysql [是否清除本地数据]       §e§l载入数据从mysql中,true/false");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadmysql true       §e§l删除本地数据并载入数据从mysql中");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadmysql false       §e§l不删除本地数据并载入数据从mysql中");
                    return true;
                }
                RPGMain.instance.getDataHandler().loadFromMysql(clear);
                RPGMain.instance.getLogger().info("§c[系统]§a从mysql中载入数据完毕...");
            } else if (args[0].equalsIgnoreCase("savemysql") )
            {
                // Saving takes no flag, and any extra arguments are ignored.
                RPGMain.instance.getDataHandler().saveToMysql();
                RPGMain.instance.getLogger().info("§c[系统]§a将数据保存至mysql完毕...");
            }else if (args[0].equalsIgnoreCase("loadyml") )
            {
                // Same argument rules as loadmysql: exactly one flag, and only true or false in
                // any case. The result goes to loadFromYaml.
                if (args.length != 2)
                {
                    RPGMain.instance.getLogger().info("§a/rpgplan loadyml [是否清除本地数据]       §e§l载入数据从yaml中,true/false");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadyml true       §e§l删除本地数据并载入数据从yaml中");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadyml false       §e§l不删除本地数据并载入数据从yaml中");
                    return true;
                }

                String option = args[1];
                boolean clear = false;
                if (option.equalsIgnoreCase("true"))
                {
                    clear = true;
                } else if (option.equalsIgnoreCase("false"))
                {
                    clear = false;
                } else
                {
                    RPGMain.instance.getLogger().info("§a/rpgplan loadyml [是否清除本地数据]       §e§l载入数据从yaml中,true/false");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadyml true       §e§l删除本地数据并载入数据从yaml中");
                    RPGMain.instance.getLogger().info("§a/rpgplan loadyml false       §e§l不删除本地数据并载入数据从yaml中");
                    return true;
                }
                RPGMain.instance.getDataHandler().loadFromYaml(clear);
                RPGMain.instance.getLogger().info("§c[系统]§a从yaml中载入数据完毕...");
            } else if (args[0].equalsIgnoreCase("saveyml") )
            {
                RPGMain.instance.getDataHandler().saveToYaml();
                RPGMain.instance.getLogger().info("§c[系统]§a将数据保存至yaml完毕...");
            }
            return true;
        }
        // The instanceof check above means this cast always succeeds.
        Player p = (Player) sender;
        // Ops pass even without the permission node. Every other player reaches the else branch at
        // the end and gets false back.
        if (p.isOp() || p.hasPermission("rpgplan.admin"))
        {
            //管理员权限用户
            if (args.length == 0)
            {
                // Shown only for a bare /rpgplan. The return right after the listing means no
                // subcommand runs in that case.
                p.sendMessage("§c====§e§lRPG系统命令大全§c====");
                p.sendMessage("§8--------§b物品类§8--------");
                p.sendMessage("§a/rpgplan loadmysql [是否清除本地数据]       §e§l载入数据从mysql中,true/false");
                p.sendMessage("§a/rpgplan savemysql                         §e§l保存数据到mysql中");
                p.sendMessage("§a/rpgplan loadyml [是否清除本地数据]         §e§l载入数据从yaml中,true/false");
                p.sendMessage("§a/rpgplan saveyml                           §e§l保存数据到yaml中");
                p.sendMessage("§a/rpgplan reload                           §e§l重载rpgplan配置文件");
                p.sendMessage("§a/rpgplan list                              §e§l列表所有rpg物品");
                p.sendMessage("§a/rpgplan rebuild [lock]                    §e§l重新生成手上的物品扩展属性,lock为锁词条");
                p.sendMessage("§a/rpgplan regain                            §e§l重新生成手上的物品完美度");
                p.sendMessage("§a/rpgplan <名称> create                     §e§l创建RPG物品");
                p.sendMessage("§a/rpgplan <名称> display [名字]             §e§l修改rpg物品的显示名字");
                p.sendMessage("§a/rpgplan <名称> describe <介绍> <介绍 >...  §e§l添加RPG物品介绍,空格分割下一行");
                p.sendMessage("§a/rpgplan <名称> bottom <底字> <底字>...    §e§l设置RPG底部文字,空格分割下一行");
                p.sendMessage("§a/rpgplan <名称> base <编号> <编号>...       §e§l设置RPG基础属性,空格分割下一行");
                p.sendMessage("§a/rpgplan <名称> item <物品ID>              §e§l设置RPG的物品id");
                p.sendMessage("§a/rpgplan <名称> level <等级>          §e§l设置RPG的物品的使用等级");
                p.sendMessage("§a/rpgplan <名称> type <手持类型>            §e§l设置RPG的物品的手持类型");
                p.sendMessage("§a/rpgplan <名称> basescore <评分>           §e§l设置RPG的物品的基础评分");
                p.sendMessage("§a/rpgplan <名称> itemDur <耐久>              §e§l锁定RPG的物品的的原版耐久");
                p.sendMessage("§a/rpgplan <名称> maxdur <耐久>              §e§l设置RPG的物品的最大耐久值");
                p.sendMessage("§a/rpgplan <名称> showdurability             §e§l设置RPG是否显示耐久条");
                p.sendMessage("§a/rpgplan <名称> showench                   §e§l设置RPG是否显示附魔属性");
                p.sendMessage("§a/rpgplan <名称> showattribute              §e§l设置RPG是否显示附加属性");
                p.sendMessage("§a/rpgplan <名称> showvalue             §e§l设置RPG是否显示附加属性");
                p.sendMessage("§a/rpgplan <名称> unbreakble                 §e§l设置RPG是否为永不磨损");
                p.sendMessage("§a/rpgplan <名称> give <可选品质>             §e§l给予你自己该RPG物品");
                p.sendMessage("§a/rpgplan <名称> giveall <可选品质>          §e§l给予所有在线玩家该RPG物品");
                p.sendMessage("§a/rpgplan <名称> remove                     §e§l删除rpg物品");
                p.sendMessage("§8--------§b属性类§8--------");
                p.sendMessage("§a/rpgvalue base <lore> <最小值-最大值> <评分> §e§l创建基础RPG属性");
                p.sendMessage("§a/rpgvalue extend <lore> <几率> <最小等级-最大等级> <物品ID;物品ID...> <品质> <评分>    §e§l创建扩展RPG属性");
                p.sendMessage("§c品质有:白 绿 蓝 紫 红");
                p.sendMessage("§a/rpgvalue <base/extend> list               §e§l列表基础/扩展RPG属性");
                p.sendMessage("§a/rpgvalue <base/extend> remove 编号                   §e§l删除指定基础/扩展RPG属性");
                p.sendMessage("§c删除基础属性将会影响到包含该基础属性的所有rpg物品");
                return true;
            }
            // Same three steps in the same order as the console reload. Settings are loaded first,
            // so loadAddChance and the rebuilt quality data read the new values. The reply goes to
            // chat.
            if (args[0].equalsIgnoreCase("reload"))
            {
                ConfigurationLoader.loadYamlConfiguration(RPGMain.instance, Settings.class, true);
                RPGMain.instance.rpgManager.getLoreManager().loadAddChance();
                new QualityData().initialData();
                p.sendMessage("§c[系统]§a重载rpgplan配置成功");
                return true;
            }

            // These four data actions work like the console branch: the same flag checks and the
            // same data handler calls, but the usage and done messages go to the player's chat
            // instead of the log.
            if (args[0].equalsIgnoreCase("loadmysql") )
            {
                if (args.length != 2)
                {
                    p.sendMessage("§a/rpgplan loadmysql [是否清除本地数据]       §e§l载入数据从mysql中,true/false");
                    p.sendMessage("§a/rpgplan loadmysql true       §e§l删除本地数据并载入数据从mysql中");
                    p.sendMessage("§a/rpgplan loadmysql false       §e§l不删除本地数据并载入数据从mysql中");
                    return true;
                }

                String option = args[1];
                boolean clear = false;
                if (option.equalsIgnoreCase("true"))
                {
                    clear = true;
                } else if (option.equalsIgnoreCase("false"))
                {
                    clear = false;
                } else
                {
                    p.sendMessage("§a/rpgplan loadmysql [是否清除本地数据]       §e§l载入数据从mysql中,true/false");
                    p.sendMessage("§a/rpgplan loadmysql true       §e§l删除本地数据并载入数据从mysql中");
                    p.sendMessage("§a/rpgplan loadmysql false       §e§l不删除本地数据并载入数据从mysql中");
                    return true;
                }
                RPGMain.instance.getDataHandler().loadFromMysql(clear);
                p.sendMessage("§c[系统]§a从mysql中载入数据完毕...");
            } else if (args[0].equalsIgnoreCase("savemysql") )
            {
                RPGMain.instance.getDataHandler().saveToMysql();
                p.sendMessage("§c[系统]§a将数据保存至mysql完毕...");
            }else if (args[0].equalsIgnoreCase("loadyml") )
            {
                if (args.length != 2)
                {
                    p.sendMessage("§a/rpgplan loadyml [是否清除本地数据]       §e§l载入数据从yaml中,true/false");
                    p.sendMessage("§a/rpgplan loadyml true       §e§l删除本地数据并载入数据从yaml中");
                    p.sendMessage("§a/rpgplan loadyml false       §e§l不删除本地数据并载入数据从yaml中");
                    return true;
                }

                String option = args[1];
                boolean clear = false;
                if (option.equalsIgnoreCase("true"))
                {
                    clear = true;
                } else if (option.equalsIgnoreCase("false"))
                {
                    clear = false;
                } else
                {
                    p.sendMessage("§a/rpgplan loadyml [是否清除本地数据]       §e§l载入数据从yaml中,true/false");
                    p.sendMessage("§a/rpgplan loadyml true       §e§l删除本地数据并载入数据从yaml中");
                    p.sendMessage("§a/rpgplan loadyml false       §e§l不删除本地数据并载入数据从yaml中");
                    return true;
                }
                RPGMain.instance.getDataHandler().loadFromYaml(clear);
                p.sendMessage("§c[系统]§a从yaml中载入数据完毕...");
            } else if (args[0].equalsIgnoreCase("saveyml") )
            {
                RPGMain.instance.getDataHandler().saveToYaml();
                p.sendMessage("§c[系统]§a将数据保存至yaml完毕...");
            }
            else
            {
                // Any first argument that is not one of the four data keywords is taken as list,
                // rebuild, regain, or else an item name followed by a subcommand.
                if (args[0].equalsIgnoreCase("list"))
                {
                    p.sendMessage("§8========§b§l所有RPG物品列表§8========");
                    // Prints one line for each registered item with its id, name and numeric item
                    // type, in the order getRPGItems returns them.
                    for (RPGItem ri : RPGMain.instance.getRPGManager().getRPGItems())
                    {
                        p.sendMessage("§c编号§e[" + ri.getId() + "]§8:§d" + ri.getName() + ",§e物品类型:§a" + ri.getItemType());
                    }
                    return true;
                }
                if (args[0].equalsIgnoreCase("rebuild"))
                {
                    // The null check covers an empty hand. After it, isRPGItem decides whether the
                    // held stack belongs to a definition, and getRPGItem(item) fetches that
                    // definition from the stack itself, not by name.
                    if (p.getInventory().getItemInMainHand() == null)
                    {
                        p.sendMessage("§c[系统]§a请手持RPG物品再输入此命令!");
                        return true;
                    }
                    ItemStack item = p.getInventory().getItemInMainHand();
                    if (!manager.isRPGItem(item))
                    {
                        p.sendMessage("§c[系统]§a该装备不是RPG物品!");
                        return true;
                    }
                    RPGItem ri = manager.getRPGItem(item);
                    // With no second argument the extended attributes are rolled again. The stack
                    // returned by refreshExtend is put into the main hand. addRebuildCount then
                    // reads the hand again, so the count is added to the new stack and not the old
                    // item variable. This call passes false, while regain passes true.
                    if (args.length == 1)
                    {
                        p.getInventory().setItemInMainHand(ri.refreshExtend(item));
                        p.sendMessage("§c[系统]§a刷新扩展属性成功...");
                        RPGMain.instance.getRPGManager().getLoreManager().addRebuildCount(p.getInventory().getItemInMainHand(), false);

                    } else if (args[1].equals("lock"))
                    {
                        // "lock" builds a Gui from every extended value currently on the held
                        // item. The Gui is stored in the shared Gui.guiMap under the player's UUID
                        // before its inventory opens. A second argument other than "lock" does
                        // nothing and still returns true.
                        List<ExtendValueData> elist = RPGMain.instance.getRPGManager().getLoreManager().getAllItemExtendValue(item);
                        Gui gui = new Gui(p, item, elist);
                        Gui.guiMap.put(p.getUniqueId(), gui);
                        p.openInventory(gui.createLockExtendGui());
                    }
                } else if (args[0].equalsIgnoreCase("regain"))
                {
                    // Same held-item checks as rebuild: a non-empty hand that isRPGItem accepts.
                    if (p.getInventory().getItemInMainHand() == null)
                    {
                        p.sendMessage("§c[系统]§a请手持RPG物品再输入此命令!");
                        return true;
                    }
                    ItemStack item = p.getInventory().getItemInMainHand();
                    if (!manager.isRPGItem(item))
                    {
                        p.sendMessage("§c[系统]§a该装备不是RPG物品!");
                        return true;
                    }
                    RPGItem ri = manager.getRPGItem(item);
                    // The stack returned by refreshGain replaces the held one. The counter is then
                    // added to that new stack with true, where rebuild passes false.
                    p.getInventory().setItemInMainHand(ri.refreshGain(item));
                    p.sendMessage("§c[系统]§a刷新完美度属性成功...");
                    RPGMain.instance.getRPGManager().getLoreManager().addRebuildCount(p.getInventory().getItemInMainHand(), true);
                } else
                {
                    // Every remaining form is "<name> <subcommand> ...", so at least two arguments
                    // are needed before any lookup.
                    if (args.length < 2)
                    {
                        p.sendMessage("§c[系统]§a请输入选项...");
                        return true;
                    }
                    String name = args[0];
                    // create is the only subcommand that works without an existing definition. The
                    // name must not be taken yet, and the boolean from registerRPGItem decides
                    // which reply is sent.
                    if (args[1].equalsIgnoreCase("create"))
                    {
                        if (manager.getRPGItem(name) != null)
                        {
                            p.sendMessage("§c[系统]§a该PRG物品名已经存在!");
                            return true;
                        }
                        RPGItem ri = new RPGItem(name);
                        if (manager.registerRPGItem(ri))
                        {
                            p.sendMessage("§c[系统]§a创建RPG物品§e§l" + name + "§a成功");
                        } else
                        {
                            p.sendMessage("§c[系统]§a创建RPG物品失败!!!");
                        }
                        return true;
                    }
                    // Every other subcommand needs an existing definition. Name matching follows
                    // getRPGItem(String), and an unknown name stops here with a reply.
                    RPGItem ri = manager.getRPGItem(name);
                    if (ri == null)
                    {
                        p.sendMessage("§c[系统]§a该RPG物品§e§l" + name + "§a不存在!");
                        return true;
                    }

                    // The subcommand checks below are separate ifs, not else-ifs. Because the
                    // keywords all differ, at most one can match. An unknown subcommand matches
                    // none, gets no reply, and still returns true.
                    if (args[1].equalsIgnoreCase("display"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> display [名字]             §e§l修改rpg物品的显示名字");
                            return true;
                        }
                        // Only args[2] is used, so a display name typed with spaces keeps just its
                        // first word. The name is stored as typed. The & to § replacement happens
                        // only in the reply text.
                        String display = args[2];
                        ri.setDisplayName(display);
                        p.sendMessage("§c[系统]§a设置rpg物品§e§l" + name + "§a显示名为§b§l" + display.replaceAll("&", "§"));
                    }
                    if (args[1].equalsIgnoreCase("describe"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> describe <介绍> <介绍 >...  §e§l添加RPG物品介绍,空格分割下一行");
                            return true;
                        }
                        // Each argument from the third one on becomes one line, with every &
                        // turned into §. For example, "describe &aSharp Blade" stores two lines,
                        // "§aSharp" and "Blade". The whole list is passed to setDescribe.
                        List<String> des = new ArrayList<>();
                        for (int i = 2; i < args.length; i++)
                        {
                            des.add(args[i].replaceAll("&", "§"));
                        }
                        ri.setDescribe(des);
                        p.sendMessage("§c[系统]§a设置rpg物品§e§l" + name + "§a介绍文字成功");
                    }

                    if (args[1].equalsIgnoreCase("bottom"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> bottom <底字> <底字>...    §e§l设置RPG底部文字,空格分割下一行");
                            return true;
                        }
                        // Same splitting and colour handling as describe, with the list passed to
                        // setBottom.
                        List<String> bot = new ArrayList<>();
                        for (int i = 2; i < args.length; i++)
                        {
                            bot.add(args[i].replaceAll("&", "§"));
                        }
                        ri.setBottom(bot);
                        p.sendMessage("§c[系统]§a设置rpg物品§e§l" + name + "§a底部文字成功");
                    }

                    if (args[1].equalsIgnoreCase("base"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> base <编号> <编号>...       §e§l设置RPG基础属性,空格分割下一行");
                            return true;
                        }
                        // Every id is parsed and checked before setBaseValue is called. A
                        // non-number or an unknown id stops the command and leaves the item
                        // unchanged. For example, "base 3 5 3" keeps [3, 5] in that order and
                        // reports the second 3 as skipped.
                        List<String> rl = new ArrayList<>();
                        for (int i = 2; i < args.length; i++)
                        {
                            rl.add(args[i]);
                        }
                        List<Integer> bl = new ArrayList<>();
                        for (String s : rl)
                        {
                            if (StringUtils.isNumeric(s))
                            {
                                int id = Integer.parseInt(s);
                                if (!bl.contains(id))
                                {
                                    bl.add(id);
                                } else
                                {
                                    p.sendMessage("§c[系统]§a基础属性ID§b§l" + s + "§a已经存在,自动跳过!");
                                }

                            } else
                            {
                                p.sendMessage("§c[系统]§a字符串§b§l" + s + "§a不是数字!");
                                return true;
                            }
                        }
                        // getBaseValue runs twice for each id, once to test for null and once to
                        // fetch the value. The values go to setBaseValue in the order typed, and
                        // each raw lore line is then echoed back.
                        List<BaseValueData> bvds = new ArrayList<>();
                        for (int id : bl)
                        {
                            if (manager.getLoreManager().getBaseValue(id) == null)
                            {
                                p.sendMessage("§c[系统]§a基础属性ID§b§l" + id + "§a不存在!");
                                return true;
                            }
                            bvds.add(manager.getLoreManager().getBaseValue(id));
                        }
                        ri.setBaseValue(bvds);
                        p.sendMessage("§c[系统]§a成功添加rpg物品§e§l" + name + "§a基础属性.如下列表:");
                        for (BaseValueData bvd : bvds)
                        {
                            p.sendMessage("§c" + bvd.getRawLore());
                        }
                    }
                    if (args[1].equalsIgnoreCase("item"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> item <物品ID>              §e§l设置RPG的物品id");
                            return true;
                        }
                        if (!StringUtils.isNumeric(args[2]))
                        {
                            p.sendMessage("§c[系统]§a物品id必须为数字");
                            return true;
                        }

                        // The numeric type given here is the value that the list subcommand shows
                        // as the item type.
                        ri.setItemType(Integer.parseInt(args[2]));
                        p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a物品类型为§b§l" + args[2]);
                    }
                    if (args[1].equalsIgnoreCase("level"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> level <最小-最大>          §e§l设置RPG的物品的使用等级");
                            return true;
                        }
                        String raw = args[2];

                        if (!StringUtils.isNumeric(raw))
                        {
                            p.sendMessage("§c[系统]§a等级必须为数字");
                            return true;
                        }

                        // The level is a single number passed to setNeedLevel. The reply parses
                        // the same string a second time to show it.
                        ri.setNeedLevel(Integer.parseInt(raw));
                        p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a等级需求为§b§l" + Integer.parseInt(raw));
                    }
                    if (args[1].equalsIgnoreCase("type"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> type <手持类型>            §e§l设置RPG的物品的手持类型");
                            return true;
                        }
                        // Every hand type is printed with its text before the argument is checked,
                        // so the player sees the choices even when the value given is valid.
                        for (HandType ht : HandType.values())
                        {
                            p.sendMessage("§c" + ht.toString() + "§8:§a" + ht.getText());
                        }
                        String raw = args[2];
                        HandType ht = null;
                        // A hand type matches on its enum name or its text, ignoring case, and the
                        // first match wins. No match means the item's hand type stays as it was.
                        for (HandType h : HandType.values())
                        {
                            if (h.getText().equalsIgnoreCase(raw) || h.toString().equalsIgnoreCase(raw))
                            {
                                ht = h;
                                break;
                            }
                        }

                        if (ht == null)
                        {
                            p.sendMessage("§c[系统]§a手持类型不合法!");
                            return true;
                        }
                        ri.setHand(ht);
                        p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a手持类型为§b§l" + ht.toString());
                    }

                    if (args[1].equalsIgnoreCase("basescore"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> basescore <评分>           §e§l设置RPG的物品的基础评分");
                            return true;
                        }
                        String raw = args[2];

                        if (!StringUtils.isNumeric(raw))
                        {
                            p.sendMessage("§c[系统]§a基础评分必须为数字");
                            return true;
                        }
                        // The base score is passed to setBaseScore exactly as typed, with no range
                        // check here.
                        int bs = Integer.parseInt(raw);
                        ri.setBaseScore(bs);
                        p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a基础评分为§b§l" + bs);
                    }

                    if (args[1].equalsIgnoreCase("itemdur"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> itemDur <耐久>              §e§l锁定RPG的物品的的原版耐久");
                            return true;
                        }
                        String raw = args[2];

                        if (!StringUtils.isNumeric(raw))
                        {
                            p.sendMessage("§c[系统]§a耐久必须为数字");
                            return true;
                        }
                        int bs = Integer.parseInt(raw);
                        if(bs < 0)
                        {
                            p.sendMessage("§c[系统]§a耐久必须大于等于0");
                            return true;
                        }else{
                            // The stored value is getMaxItemDur() minus the number typed. For
                            // example, with a maximum of 250 and an input of 60, setItemDur
                            // receives 190 while the reply shows 60.
                            ri.setItemDur(ri.getMaxItemDur() - bs);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a原版耐久锁定为§b§l" + bs);
                        }
                    }

                    if (args[1].equalsIgnoreCase("maxdur"))
                    {
                        if (args.length < 3)
                        {
                            p.sendMessage("§a/rpgplan <名称> maxdur <耐久>              §e§l设置RPG的物品的最大耐久值");
                            return true;
                        }
                        String raw = args[2];

                        if (!StringUtils.isNumeric(raw))
                        {
                            p.sendMessage("§c[系统]§a耐久必须为数字");
                            return true;
                        }

                        // A maximum durability is refused for an unbreakable item unless
                        // Settings.I.fakeUnbreakable is on. This check runs before the number is
                        // parsed into dur.
                        if (ri.isUnbreakable() && Settings.I.fakeUnbreakable == false)
                        {
                            p.sendMessage("§c[系统]§arpg物品§e§l" + name + "§a是永不磨损,无法设置最大耐久");
                            return true;
                        }
                        int dur = Integer.parseInt(raw);
                        ri.setMaxDurability(dur);
                        p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a最大耐久为§b§l" + dur);
                    }

                    if (args[1].equalsIgnoreCase("showdurability"))
                    {
                        // The bar can be toggled only when a maximum durability above 0 is set and
                        // the item passes the same unbreakable and fakeUnbreakable rule as maxdur.
                        // Each successful call flips the current setting.
                        if (ri.getMaxDurability() <= 0)
                        {
                            p.sendMessage("§c[系统]§arpg物品§e§l" + name + "§a耐久必须大于0才可以显示耐久条");
                            return true;
                        }

                        if (ri.isUnbreakable() && Settings.I.fakeUnbreakable == false)
                        {
                            p.sendMessage("§c[系统]§arpg物品§e§l" + name + "§a是永不磨损,无法显示耐久条");
                            return true;
                        }

                        if (ri.isShowDurBar())
                        {
                            ri.setShowDurBar(false);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a不显示耐久条");
                        } else
                        {
                            ri.setShowDurBar(true);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a显示耐久条");
                        }
                    }

                    // This flag and the next three (showattribute, showvalue, unbreakble) are
                    // toggles: each run flips the stored flag, so running one twice gives back the
                    // first state. Turning unbreakable on changes only that flag. A maximum
                    // durability or bar setting made earlier stays.
                    if (args[1].equalsIgnoreCase("showench"))
                    {
                        if (ri.isShowEnchant())
                        {
                            ri.setShowEnchant(false);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a不显示附魔属性");
                        } else
                        {
                            ri.setShowEnchant(true);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a显示附魔属性");
                        }
                    }

                    if (args[1].equalsIgnoreCase("showattribute"))
                    {
                        if (ri.isShowAttribute())
                        {
                            ri.setShowAttribute(false);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a不显示附加属性");
                        } else
                        {
                            ri.setShowAttribute(true);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a显示附加属性");
                        }
                    }
                    if (args[1].equalsIgnoreCase("showvalue"))
                    {
                        if (ri.isShowValue())
                        {
                            ri.setShowValue(false);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a不显示价值");
                        } else
                        {
                            ri.setShowValue(true);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a显示价值");
                        }
                    }

                    // The keyword must be typed with this exact spelling, ignoring case, which is
                    // also the form tab completion offers.
                    if (args[1].equalsIgnoreCase("unbreakble"))
                    {
                        if (ri.isUnbreakable())
                        {
                            ri.setUnbreakable(false);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a取消了永不磨损");
                        } else
                        {
                            ri.setUnbreakable(true);
                            p.sendMessage("§c[系统]§a成功设置rpg物品§e§l" + name + "§a为永不磨损");
                        }
                    }

                    if (args[1].equalsIgnoreCase("give"))
                    {
                        // The quality is random unless there are exactly three arguments. Then the
                        // third must match a Quality's enum name or text, ignoring case. The loop
                        // has no break, so the last match wins. If nothing matches, all qualities
                        // are listed and nothing is given. With four or more arguments, the random
                        // roll is used.
                        Quality quality = QualityData.getRandomQuality();
                        if (args.length == 3)
                        {
                            String raw = args[2];
                            Quality q1 = null;
                            for (Quality q : Quality.values())
                            {
                                if (q.toString().equalsIgnoreCase(raw) || q.getText().equalsIgnoreCase(raw))
                                {
                                    q1 = q;
                                }
                            }
                            if (q1 == null)
                            {
                                p.sendMessage("§c[系统]§a品质不合法");
                                for (Quality q : Quality.values())
                                {
                                    p.sendMessage("§c" + q.toString() + "§8:§b" + q.getText());
                                }
                                return true;
                            } else
                            {
                                quality = q1;
                            }
                        }
                        ItemStack item = ri.getNewItem(quality);
                        // Only whether some storage slot is empty matters. When none is, the give
                        // is refused and nothing is dropped, unlike the console give. An item that
                        // could stack onto an existing stack is still refused when no slot is
                        // empty.
                        int nullCount = 0;
                        for (int i = 0; i < p.getInventory().getStorageContents().length; i++)
                        {
                            if (p.getInventory().getItem(i) == null)
                            {
                                nullCount++;
                            }
                        }
                        if (nullCount == 0)
                        {
                            p.sendMessage("§c[系统]§a你的背包已满!");
                            return true;
                        }
                        p.getInventory().addItem(item);
                        p.sendMessage("§c[系统]§a成功给予你rpg物品§e§l" + name);
                    }

                    if (args[1].equalsIgnoreCase("giveall"))
                    {
                        // Quality parsing works exactly as in give. Both it and getNewItem run
                        // once before the player loop, not once per player.
                        Quality quality = QualityData.getRandomQuality();
                        if (args.length == 3)
                        {
                            String raw = args[2];
                            Quality q1 = null;
                            for (Quality q : Quality.values())
                            {
                                if (q.toString().equalsIgnoreCase(raw) || q.getText().equalsIgnoreCase(raw))
                                {
                                    q1 = q;
                                }
                            }
                            if (q1 == null)
                            {
                                p.sendMessage("§c[系统]§a品质不合法");
                                for (Quality q : Quality.values())
                                {
                                    p.sendMessage("§c" + q.toString() + "§8:§b" + q.getText());
                                }
                                return true;
                            } else
                            {
                                quality = q1;
                            }
                        }
                        ItemStack item = ri.getNewItem(quality);
                        for (Player ps : Bukkit.getOnlinePlayers())
                        {
                            // Each online player is checked on their own. A full inventory skips
                            // only that player, and they get the message. The admin gets no
                            // summary of who received the item.
                            int nullCount = 0;
                            for (int i = 0; i < ps.getInventory().getStorageContents().length; i++)
                            {
                                if (ps.getInventory().getItem(i) == null)
                                {
                                    nullCount++;
                                }
                            }
                            if (nullCount == 0)
                            {
                                ps.sendMessage("§c[系统]§a你的背包已满!无法得到该物品");
                                continue;
                            } else
                            {
                                ps.getInventory().addItem(item);
                                ps.sendMessage("§c[系统]§a你已经成功得到了rpg物品§e§l" + name);
                            }

                        }

                    }
                    if (args[1].equalsIgnoreCase("remove"))
                    {
                        // The reply depends only on the boolean returned by unregisterRPGItem.
                        if (manager.unregisterRPGItem(ri))
                        {
                            p.sendMessage("§c[系统]§a已经成功删除rpg物品§e§l" + name);
                        } else
                        {
                            p.sendMessage("§c[系统]§a删除rpg物品§e§l" + name + "§a失败!!!");
                        }
                    }
                }

            }
        }
        else
        {
            // Non-admin players get false here, and Bukkit then shows them the command's usage
            // message.
            return false;
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Completion applies only to the command named rpgplan. Other commands, and three or more
        // arguments, return null, which leaves Bukkit's default completion in place.
        if (cmd.getName().equalsIgnoreCase("rpgplan"))
        {
            if (args.length == 1)
            {
                // For the first argument, every item name plus seven fixed keywords are offered,
                // filtered by a case-sensitive startsWith. If nothing matches, the full list is
                // returned instead of an empty one; for example, typing "zz" offers every name.
                List<String> rn = new ArrayList<>();
                List<String> names = new ArrayList<>();

                for (RPGItem ri : manager.getRPGItems())
                {
                    names.add(ri.getName());
                }
                names.add("loadmysql");
                names.add("savemysql");
                names.add("loadyml");
                names.add("saveyml");
                names.add("list");
                names.add("rebuild");
                names.add("regain");
                for (String s : names)
                {
                    if (s.startsWith(args[0]))
                    {
                        rn.add(s);
                    }
                }
                if (rn.size() > 0)
                {
                    return rn;
                } else
                {
                    return names;
                }
            } else if (args.length == 2)
            {
                // The second argument gets the same fixed subcommand list whatever the first
                // argument was, with the same case-sensitive prefix filter and the same fallback
                // to the full list when nothing matches.
                List<String> rc = new ArrayList<>();
                List<String> coms = Arrays.asList("create", "display", "describe", "bottom", "base", "item", "level", "type", "basescore", "itemdur", "maxdur", "showdurability", "showench", "showattribute", "showvalue", "unbreakble", "give", "giveall", "remove");
                for (String s : coms)
                {
                    if (s.startsWith(args[1]))
                    {
                        rc.add(s);
                    }
                }
                if (rc.size() > 0)
                {
                    return rc;
                } else
                {
                    return coms;
                }
            }
        }
        return null;
    }
}

/*
 * Handles the /rpgvalue command, through which an operator or a holder of rpgplan.admin lists,
 * deletes and creates the base and extend lore values held by the shared LoreManager. onCommand
 * first requires a player sender with those rights, prints the full help when fewer than two
 * arguments are given, and then branches on the first argument. Creation checks each argument in
 * order and stops at the first bad one with a chat message. Only after every check passes does it
 * build a BaseValueData or ExtendValueData and call its register method, reporting success or
 * failure from the boolean result.
 */
package com.telsazo.RPGPlan.Commands;

import com.telsazo.RPGPlan.Data.Lore.LoreManager;
import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RPGValueCommands implements CommandExecutor {
    /**
     * Used for listing, looking up by id and unregistering; new values are added through their own
     * register call instead.
     */
    private LoreManager manager;

    public RPGValueCommands(LoreManager loreManager) {
        this.manager = loreManager;
    }

    /**
     * Returns false only for a player without op or the permission, which makes Bukkit show the
     * command's usage; every other path returns true so no usage is printed.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.isOp() || p.hasPermission("rpgplan.admin")) {
                // Requiring at least two arguments past this point is what makes the later args[1]
                // reads safe; "/rpgvalue base" alone therefore shows the help.
                if (args.length == 0 || args.length == 1) {
                    p.sendMessage("§c====§e§lRPG系统命令大全§c====");
                    p.sendMessage("§8--------§b物品类§8--------");
                    p.sendMessage("§a/rpgplan loadmysql [是否清除本地数据]       §e§l载入数据从mysql中,true/false");
                    p.sendMessage("§a/rpgplan savemysql                         §e§l保存数据到mysql中");
                    p.sendMessage("§a/rpgplan loadyml [是否清除本地数据]         §e§l载入数据从yaml中,true/false");
                    p.sendMessage("§a/rpgplan saveyml                           §e§l保存数据到yaml中");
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
                // After a successful or failed create this branch does not return, but the extend
                // check below cannot match the same first argument, so control ends at the final
                // return true.
                if (args[0].equalsIgnoreCase("base")) {
                    String raw;
                    String[] raws;
                    double max;
                    double min;
                    // Unlike the first argument, the sub-keyword is matched case-sensitively, so
                    // "LIST" is treated as a lore text.
                    if (args[1].equals("list")) {
                        p.sendMessage("§8========§c§l基础属性列表§8========");
                        for (BaseValueData bvd : manager.getAllBaseValue()) {
                            p.sendMessage("§a编号§8:§e§l" + bvd.getId() + "§a" + bvd.getRawLore() + "§8,§c§l数值:§b§l" + bvd.getMinValue() + "-" + bvd.getMaxValue() + "§8,§d§l评分" + bvd.getScore());
                        }
                        return true;
                    }
                    if (args[1].equals("remove")) {
                        if (args.length < 3) {
                            p.sendMessage("§a/rpgvalue <base/extend> remove 编号                   §e§l删除指定基础/扩展RPG属性");
                            return true;
                        }
                        raw = args[2];
                        // The id is parsed only after the numeric check; a missing id yields null
                        // and a message instead of a removal.
                        if (StringUtils.isNumeric(raw)) {
                            BaseValueData bvd = manager.getBaseValue(Integer.parseInt(raw));
                            if (bvd == null) {
                                p.sendMessage("§c[系统]§a该编号的基础属性不存在");
                                return true;
                            }
                            // Per the help text, removing a base value also affects every RPG item
                            // that includes it.
                            manager.unregisterBaseLore(bvd);
                            p.sendMessage("§c[系统]§a已经成功的删除基础属性§e§l" + bvd.getRawLore());
                            return true;
                        }
                        p.sendMessage("§c[系统]§a编号为数字");
                        return true;
                    }
                    // Creation needs exactly four arguments: the keyword, the lore, the value
                    // range and the score.
                    if (args.length != 4) {
                        p.sendMessage("§a/rpgvalue base <lore> <最小值-最大值> <评分> §e§l创建基础RPG属性");
                        return true;
                    }
                    // Color codes written with & are converted before the placeholder check, so
                    // the stored lore carries § codes.
                    String lore = args[1].replaceAll("&", "§");
                    // The <value> placeholder is required because the lore is a template into
                    // which a number is later substituted.
                    if (!lore.contains("<value>")) {
                        p.sendMessage("§c[系统]§alore中必须带有'<value>'变量,否则不合法!");
                        p.sendMessage("§c[系统]§a例如: 攻击+<value>");
                        return true;
                    }
                    // Spaces split command arguments, so underscores stand in for them;
                    // "攻击_+<value>" becomes "攻击 +<value>".
                    if (lore.contains("_")) {
                        lore = lore.replaceAll("_", " ");
                    }
                    raw = args[2];
                    if (raw.contains("-")) {
                        // The limit of -1 keeps empty trailing pieces, and only the first two
                        // pieces are read; "5-10" gives min 5.0 and max 10.0.
                        raws = raw.split("-", -1);
                        if (StringUtils.isDouble(raws[0]) && StringUtils.isDouble(raws[1])) {
                            min = Double.parseDouble(raws[0]);
                            max = Double.parseDouble(raws[1]);
                            // Equal bounds are allowed, giving a fixed value.
                            if (max < min) {
                                p.sendMessage("§c[系统]§a最大值不允许小于最小值!");
                                return true;
                            }
                        } else {
                            p.sendMessage("§c[系统]§a数值必须为数字");
                            return true;
                        }
                    } else if (StringUtils.isDouble(raw)) {
                        min = Double.parseDouble(raw);
                        max = min;
                    } else {
                        p.sendMessage("§c[系统]§a数值必须为数字");
                        return true;
                    }
                    // The score must pass the integer check even though the bounds accept
                    // decimals.
                    raw = args[3];
                    // the score is parsed as an integer
                    if (!StringUtils.isNumeric(raw)) {
                        p.sendMessage("§c[系统]§a评分必须为数字");
                        return true;
                    }
                    BaseValueData bvd = new BaseValueData(min, max, lore, Integer.parseInt(raw));
                    // The outcome message depends only on register's boolean result; nothing is
                    // sent to the manager directly here.
                    if (bvd.register()) {
                        p.sendMessage("§c[系统]§a创建基础属性§e§l" + lore + "§a成功");
                    } else {
                        p.sendMessage("§c[系统]§a创建基础属性§e§l" + lore + "§a失败!!!");
                    }
                }
                if (args[0].equalsIgnoreCase("extend")) {
                    String raw;
                    // The listing shows each extend value's id, lore, chance, level range, allowed
                    // item ids and score.
                    if (args[1].equals("list")) {
                        p.sendMessage("§8========§c§l扩展属性列表§8========");
                        for (ExtendValueData evd : manager.getAllExtendValue()) {
                            p.sendMessage("§a编号§8:§e§l" + evd.getId() + "§a" + evd.getLore() + "§8,§c§l几率:§b§l" + evd.getChance() + "§8,§a§l等级" + evd.getMinLevel() + "-" + evd.getMaxLevel() + "§8,§c§l装备:§b§l" + evd.getEquips().toString() + "§8,§d§l评分" + evd.getScore());
                        }
                        return true;
                    }
                    // Removal mirrors the base branch: a numeric id, a lookup that may return
                    // null, then unregistering.
                    if (args[1].equals("remove")) {
                        if (args.length < 3) {
                            p.sendMessage("§a/rpgvalue <base/extends> remove 编号                   §e§l删除指定基础/扩展RPG属性");
                            return true;
                        }
                        raw = args[2];
                        if (StringUtils.isNumeric(raw)) {
                            ExtendValueData evd = manager.getExtendValue(Integer.parseInt(raw));
                            if (evd == null) {
                                p.sendMessage("§c[系统]§a该编号的扩展属性不存在");
                                return true;
                            }
                            manager.unregisterExtendLore(evd);
                            p.sendMessage("§c[系统]§a已经成功的删除扩展属性§e§l" + evd.getLore());
                            return true;
                        }
                        p.sendMessage("§c[系统]§a编号为数字");
                        return true;
                    }
                    // Seven arguments are needed: the keyword, lore, chance, level range, item id
                    // list, quality and score.
                    if (args.length != 7) {
                        p.sendMessage("§a/rpgvalue extend <lore> <几率> <最小等级-最大等级> <物品ID;物品ID...> <品质> <评分>    §e§l创建扩展RPG属性");
                        p.sendMessage("§c品质有:白色 绿色 蓝色 紫色 红色");
                        return true;
                    }
                    // Unlike base lore, extend lore is not checked for the <value> placeholder; it
                    // only gets the same & and underscore conversions.
                    String lore = args[1].replaceAll("&", "§");
                    if (lore.contains("_")) {
                        lore = lore.replaceAll("_", " ");
                    }
                    // The chance is stored as a whole number, which the error message describes as
                    // a count out of 10000.
                    if (!StringUtils.isNumeric(args[2])) {
                        p.sendMessage("§c[系统]§a几率为数字/10000");
                        return true;
                    }
                    int chance = Integer.parseInt(args[2]);
                    int min = 0;
                    int max = 0;
                    raw = args[3];
                    // Every piece produced by the split must be numeric, but only the first two
                    // become the bounds; "10-20" gives min 10 and max 20.
                    if (raw.contains("-")) {
                        String[] raws = raw.split("-", -1);
                        for (String s : raws) {
                            if (!StringUtils.isNumeric(s)) {
                                p.sendMessage("§c[系统]§a等级必须为数字");
                                return true;
                            }
                        }

                        min = Integer.parseInt(raws[0]);
                        max = Integer.parseInt(raws[1]);
                    } else {
                        // A single level without a dash fixes both bounds to it, so "15" gives min
                        // 15 and max 15.
                        if (!StringUtils.isNumeric(raw)) {
                            p.sendMessage("§c[系统]§a等级必须为数字");
                            return true;
                        }

                        min = Integer.parseInt(raw);
                        max = Integer.parseInt(raw);
                    }

                    raw = args[4];
                    List<Integer> allows = new ArrayList<>();
                    // Semicolons separate several allowed item ids, so "1;2" gives [1, 2]; any
                    // non-numeric id rejects the whole command.
                    if (raw.contains(";")) {
                        for (String id : raw.split(";")) {
                            if (!StringUtils.isNumeric(id)) {
                                p.sendMessage("§c[系统]§a物品ID必须为数字");
                                return true;
                            }

                            allows.add(Integer.parseInt(id));
                        }
                    } else {
                        // An id list without a semicolon is taken as a single id.
                        if (!StringUtils.isNumeric(raw)) {
                            p.sendMessage("§c[系统]§a物品ID必须为数字");
                            return true;
                        }

                        allows.add(Integer.parseInt(raw));
                    }

                    Quality quality = null;
                    raw = args[5];
                    // The quality can be given as the enum constant's name or as its display text,
                    // ignoring case. The loop does not stop at a match, so the last matching
                    // constant is the one kept.
                    for (Quality q : Quality.values()) {
                        if (q.toString().equalsIgnoreCase(raw) || q.getText().equalsIgnoreCase(raw)) {
                            quality = q;
                        }
                    }

                    // Null here means no constant matched, so creation stops before the score is
                    // read.
                    if (quality == null) {
                        p.sendMessage("§c[系统]§a品质不合法");
                        p.sendMessage("§c品质有:白色 绿色 蓝色 紫色 红色");
                        return true;
                    }

                    // The score is the last argument checked, and it must pass the same integer
                    // check used for base values.
                    raw = args[6];
                    if (!StringUtils.isNumeric(raw)) {
                        p.sendMessage("§c[系统]§a评分必须为数字");
                        return true;
                    }

                    // The constructor takes the lore first, then chance, the level bounds, the
                    // allowed ids, the quality and the score.
                    ExtendValueData evd = new ExtendValueData(lore, chance, min, max, allows, quality, Integer.parseInt(raw));
                    if (evd.register()) {
                        p.sendMessage("§c[系统]§a创建扩展属性§e§l" + lore + "§a成功");
                    } else {
                        p.sendMessage("§c[系统]§a创建扩展属性§e§l" + lore + "§a失败!!!");
                    }
                }

                // This is also reached when the first argument is neither base nor extend, so
                // unknown subcommands end silently.
                return true;
            } else {
                return false;
            }
        } else {
            // Console senders get a note on standard output rather than a chat message, and true
            // is returned so no usage text follows.
            System.out.println("只能以玩家身份执行.");
            return true;
        }
    }
}

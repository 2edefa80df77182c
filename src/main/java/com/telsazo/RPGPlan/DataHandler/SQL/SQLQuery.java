/*
 * Keeps three kinds of RPG data in MySQL: items, base values and extend values, in tables whose
 * names and connection details are copied from Settings. createTable makes the tables if they are
 * absent. Each load method reads every row, rebuilds the object and registers it with the plugin's
 * managers. Each save method empties its table and reinserts every object held in memory. Lists
 * are stored as JSON arrays of one-key objects and item flags as a semicolon string, so loaders
 * and savers must agree on those formats. Items refer to base values by id, so base values must be
 * loaded before items or those links are dropped.
 */
package com.telsazo.RPGPlan.DataHandler.SQL;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsazo.RPGPlan.Config.Settings;
import com.telsazo.RPGPlan.Data.HandType;
import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.Data.Quality.Quality;
import com.telsazo.RPGPlan.Data.RPGItem;
import com.telsazo.RPGPlan.RPGMain;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SQLQuery {
	
	/**
	 * These static fields are read from Settings once, when the class is initialised, so later
	 * changes to Settings are not seen here. The table names are spliced into SQL text inside
	 * backticks because JDBC parameters cannot name a table.
	 */
	public static String ip = Settings.I.MySQL_IP;
	public static String port = Settings.I.MySQL_port;
	public static String database = Settings.I.MySQL_database;
	public static String user = Settings.I.MySQL_user;
	public static String password = Settings.I.MySQL_password;
	public static String rtable = Settings.I.RPGItem_table;
	public static String btable = Settings.I.RPGBaseValue_table;
	public static String etable = Settings.I.RPGExtendValue_table;
	
	
	static {
		try {
			// Loading the driver class registers it with DriverManager. A missing driver becomes
			// an ExceptionInInitializerError, so any first use of this class fails instead of
			// failing later at connect time.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	private static Connection getConnection() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + ip + ":" + port + "/" + database, user, password);
	}
	
	/**
	 * Closes in the order result set, statement, connection. The nested finally blocks make sure a
	 * failed close still goes on to the next one. Null arguments are skipped and close errors are
	 * ignored.
	 */
	public static void free(ResultSet rs, Statement st, Connection conn) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
			} finally {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (SQLException e) {
				}
			}
		}
	}
	
	/**
	 * Returns true only if all three CREATE statements run. On the first SQLException it logs,
	 * returns false and does not try the remaining tables. rs stays null here and is passed to
	 * free only to fit its signature.
	 */
	public static boolean createTable() {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			conn = SQLQuery.getConnection();
			// 创建RPGItem 表
			ps = conn.prepareStatement(
					  "CREATE TABLE IF NOT EXISTS `" + rtable+ "` ("
					+ "`id` int(11) NOT NULL,"
					+ "`name` varchar(255) NOT NULL,"
					+ "`display` varchar(255) NOT NULL,"
					+ "`item` int(11) DEFAULT NULL,"
					+ "`level` int(11) DEFAULT NULL,"
					+ "`hand` varchar(255) DEFAULT NULL,"
					+ "`score` varchar(255) DEFAULT NULL,"
					+ "`itemDur` int(11) DEFAULT NULL,"
					+ "`dur` int(11) DEFAULT NULL,"
					+ "`describe` longtext,"
					+ "`bottom` longtext,"
					+ "`baseValue` varchar(255) DEFAULT NULL,"
					+ "`option` varchar(255) DEFAULT NULL,"
					+ "PRIMARY KEY (`id`,`name`)"
					+ ");"
					);
			// Item rows use the composite key (id, name), so two rows may share an id if their
			// names differ.
			ps.execute();
			// The statement is closed before the variable is reused, because free only closes the
			// last statement assigned to ps.
			ps.close();
			// 创建BaseValue 表
			ps = conn.prepareStatement(
					  "CREATE TABLE IF NOT EXISTS `" + btable+ "` ("
					+ "`id` int(11) NOT NULL,"
					+ "`value` varchar(255) DEFAULT NULL,"
					+ "`lore` varchar(255) DEFAULT NULL,"
					+ "`score` int(11) DEFAULT NULL,"
					+ "PRIMARY KEY (`id`)"
					+ ");"
					);
			ps.execute();
			ps.close();
			// 创建ExtendValue 表
			ps = conn.prepareStatement(
					  "CREATE TABLE IF NOT EXISTS `" + etable+ "` ("
					+ "`id` int(11) NOT NULL,"
					+ "`lore` varchar(255) DEFAULT NULL,"
					+ "`chance` int(11) DEFAULT NULL,"
					+ "`minLevel` int(11) DEFAULT NULL,"
					+ "`maxLevel` int(11) DEFAULT NULL,"
					+ "`equips` longtext,"
					+ "`quality` varchar(255) DEFAULT NULL,"
					+ "`score` int(11) DEFAULT NULL,"
					+ "PRIMARY KEY (`id`)"
					+ ");"
					);
			ps.execute();
		}catch (SQLException e) {
			e.printStackTrace();
			RPGMain.instance.getLogger().warning("创建RPGItem相关数据库表失败!");
			return false;
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
		return true;
	}
	
	/**
	 * The warning flag turns on both the per-row failure messages and the final count. If an
	 * SQLException occurs, the stack trace is printed and rows registered before it stay
	 * registered.
	 */
	public static void loadAllBaseValue(boolean warning) {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement(
					"SELECT * FROM `" + btable+ "`"
					);
			rs = ps.executeQuery();
			int count = 0;
			while (rs.next()) {
				int id = rs.getInt("id");
				double min;
				double max;
				String value = rs.getString("value");
				// The value is either "min-max" or a single number, as written by
				// saveAllBaseValue. For example, "5.0-10.0" gives min 5.0 and max 10.0, and "7"
				// gives min = max = 7.0. Only a hyphen after a digit splits, so "-5.0" and
				// "1.0E-4" stay whole.
				if (value.contains("-")) {
					// Splitting on a hyphen that follows a digit keeps a leading minus on the
					// minimum, so "-5.0-3.0" gives min -5.0 and max 3.0.
					min = Double.parseDouble(value.split("(?<=\\d)-")[0]);
					max = Double.parseDouble(value.split("(?<=\\d)-")[1]);
				}else {
					min = Double.parseDouble(value);
					max = min;
				}
				String lore = rs.getString("lore");
				int score = rs.getInt("score");
				BaseValueData bvd = new BaseValueData(id, min, max, lore, score);
				if (bvd.register()) {
					count++;
				}else {
					if (warning) {
						RPGMain.instance.getLogger().warning("载入RPG基础属性:" + lore + "失败!!!");
					}
				}
			}
			if (warning) {
				RPGMain.instance.getLogger().info("载入RPG基础属性共计:" + count + "个");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	/**
	 * Rebuilds extend values from the extend table. count counts only rows whose register call
	 * returns true.
	 */
	public static void loadAllExtendValue(boolean warning) {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement(
					"SELECT * FROM `" + etable+ "`"
					);
			rs = ps.executeQuery();
			int count = 0;
			while (rs.next()) {
				int id = rs.getInt("id");
				String lore = rs.getString("lore");
				int chance = rs.getInt("chance");
				int min = rs.getInt("minLevel");
				int max = rs.getInt("maxLevel");
				String eText = rs.getString("equips");
				List<Integer> equips = new ArrayList<>();
				// The equips column holds the shape written by saveAllExtendValue. For example,
				// [{"item":3},{"item":7}] becomes the list [3, 7].
				JsonArray json = new JsonParser().parse(eText).getAsJsonArray();
				Iterator<JsonElement> it = json.iterator();
				while(it.hasNext()){
					JsonObject job = (JsonObject) it.next();
					equips.add(job.get("item").getAsInt());
				}
				Quality quality = Quality.WHITE;
				// The quality column must hold a name that Quality.valueOf accepts. Its result
				// replaces the WHITE set on the line above.
				quality = Quality.valueOf(rs.getString("quality"));
				int score = rs.getInt("score");
				ExtendValueData evd = new ExtendValueData(id, lore, chance, min, max, equips, quality, score);
				if (evd.register()) {
					count++;
				}else {
					if (warning) {
						RPGMain.instance.getLogger().warning("载入RPG扩展属性:" + lore + "失败!!!");
					}
				}
			}
			if (warning) {
				RPGMain.instance.getLogger().info("载入RPG扩展属性共计:" + count + "个");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	/**
	 * Rebuilds RPG items and registers each one with the RPG manager. The count is always logged
	 * and includes every row, since the result of registerRPGItem is not checked.
	 */
	public static void loadAllRPGItem() {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement(
					"SELECT * FROM `" + rtable + "`"
					);
			rs = ps.executeQuery();
			int count = 0;
			while (rs.next()) {
				int id = rs.getInt("id");
				String name = rs.getString("name");
				String display = rs.getString("display");
				int item = rs.getInt("item");
				int level = rs.getInt("level");
				HandType ht = HandType.HAND;
				String handText = rs.getString("hand");
				// The hand column must hold a HandType constant name, as written by
				// hand.toString() in saveAllRPGItem.
				ht = HandType.valueOf(handText);
				int score = rs.getInt("score");
				int itemDur = rs.getInt("itemDur");
				int dur = rs.getInt("dur");
				
				String desText = rs.getString("describe");
				// describe holds objects keyed "des" and bottom holds objects keyed "bottom", each
				// giving one line in array order.
				JsonArray json = new JsonParser().parse(desText).getAsJsonArray();
				List<String> des = new ArrayList<String>();
				Iterator<JsonElement> it = json.iterator();
				while(it.hasNext()){
				    JsonObject job = (JsonObject) it.next();
			        des.add(job.get("des").getAsString());
				}
				String bottomText = rs.getString("bottom");
				json = new JsonParser().parse(bottomText).getAsJsonArray();
				List<String> bottom = new ArrayList<String>();
				it = json.iterator();
				while(it.hasNext()){
				    JsonObject job = (JsonObject) it.next();
				    bottom.add(job.get("bottom").getAsString());
				}
				String baseText = rs.getString("baseValue");
				json = new JsonParser().parse(baseText).getAsJsonArray();
				List<BaseValueData> baseValue = new ArrayList<BaseValueData>();
				it = json.iterator();
				while(it.hasNext()){
					JsonObject job = (JsonObject) it.next();
					int bid = job.get("baseValue").getAsInt();
					// Only ids are stored, and each one is resolved against the base values
					// already loaded. An id with no match is skipped without a message.
					BaseValueData bvd = RPGMain.instance.getRPGManager().getLoreManager().getBaseValue(bid);
					if (bvd == null) {
						continue;
					}
					baseValue.add(bvd);
				}
				// These defaults are kept when the option text has no semicolon, or for any
				// position it does not reach.
				boolean showDurBar = false;
				boolean showEnchant = true;
				boolean showAttribute = true;
				boolean unbreakable = false;
				boolean showValue = false;
				String option = rs.getString("option");
				if (option.contains(";")) {
					// Positions 0 to 4 set showDurBar, showEnchant, showAttribute, unbreakable and
					// showValue; anything other than the exact text "true" gives false. For
					// example, "true;false;true;false;true;" splits into five parts, because split
					// drops the trailing empty string, and sets those flags in order. Parts past
					// index 4 are ignored.
					String[] raws = option.split(";");
					for (int i = 0; i < raws.length; i ++ ) {
						if (i == 0) {
							if (raws[i].equals("true")) {
								showDurBar = true;
							}else {
								showDurBar = false;
							}
						}
						if (i == 1) {
							if (raws[i].equals("true")) {
								showEnchant = true;
							}else {
								showEnchant = false;
							}
						}
						if (i == 2) {
							if (raws[i].equals("true")) {
								showAttribute = true;
							}else {
								showAttribute = false;
							}
						}
						if (i == 3) {
							if (raws[i].equals("true")) {
								unbreakable = true;
							}else {
								unbreakable = false;
							}
						}
						if (i == 4) {
							if (raws[i].equals("true")) {
								showValue = true;
							}else {
								showValue = false;
							}
						}
					}
				}
				RPGItem ri = new RPGItem(id, name, display, ht, des, bottom, baseValue, item, level, score, itemDur, dur, showDurBar, showEnchant, showAttribute ,unbreakable, showValue);
				RPGMain.instance.getRPGManager().registerRPGItem(ri);
				count++;
			}
			RPGMain.instance.getLogger().info("载入RPG物品共计:" + count + "个");
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	/**
	 * The table is truncated first and then one row is inserted per base value. If an insert fails
	 * partway, the table holds only the rows written before it.
	 */
	public static void saveAllBaseValue() {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement(
					"truncate table `" + btable+ "`"	
					);
			ps.execute();
			int count = 0;
			for (BaseValueData bvd : RPGMain.instance.getRPGManager().getLoreManager().getAllBaseValue()) {
				// Closes the statement from the previous step before preparing the insert for this
				// row, so each object gets a fresh statement.
				ps.close();
				ps = conn.prepareStatement(
						"INSERT INTO `" + btable + "` (`id`, `value`, `lore`, `score`) VALUES (?, ?, ?, ?)"
						);
				ps.setInt(1, bvd.getId());
				// Always writes "min-max", even when the two are equal. For example, 7.0 and 7.0
				// are stored as "7.0-7.0", which loadAllBaseValue reads back as min = max = 7.0.
				ps.setString(2, bvd.getMinValue() + "-" + bvd.getMaxValue());
				ps.setString(3, bvd.getLore());
				ps.setInt(4, bvd.getScore());
				ps.execute();
				count++;
			}
			RPGMain.instance.getLogger().info("共保存RPG基础属性:" + count + "个");
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	/**
	 * Same truncate-then-insert pattern as saveAllBaseValue, applied to the extend table.
	 */
	public static void saveAllExtendValue() {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement(
					"truncate table `" + etable+ "`"	
					);
			ps.execute();
			int count = 0;
			for (ExtendValueData evd : RPGMain.instance.getRPGManager().getLoreManager().getAllExtendValue()) {
				ps.close();
				ps = conn.prepareStatement(
						"INSERT INTO `" + etable + "` (`id`, `lore`, `chance`, `minLevel`, `maxLevel`, `equips`, `quality`, `score`) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"
						);
				ps.setInt(1, evd.getId());
				ps.setString(2, evd.getLore());
				ps.setInt(3, evd.getChance());
				ps.setInt(4, evd.getMinLevel());
				ps.setInt(5, evd.getMaxLevel());
				// Builds the JSON array of {"item": n} objects that loadAllExtendValue parses back
				// into a list of ints.
				JsonArray json = new JsonArray();
				for (int item : evd.getEquips()) {
					JsonObject job = new JsonObject();
					job.addProperty("item", item);
					json.add(job);
				}
				ps.setString(6, json.toString());
				// loadAllExtendValue passes this text to Quality.valueOf, so the two must produce
				// and accept the same names.
				ps.setString(7, evd.getQuality().toString());
				ps.setInt(8, evd.getScore());
				ps.execute();
				count++;
			}
			RPGMain.instance.getLogger().info("共保存RPG扩展属性:" + count + "个");
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
	}
	
	/**
	 * Same truncate-then-insert pattern for every item in the RPG manager's set. Rows are written
	 * in the set's iteration order.
	 */
	public static void saveAllRPGItem() {
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = SQLQuery.getConnection();
			ps = conn.prepareStatement(
					"truncate table `" + rtable+ "`"
					);
			ps.execute();
			Set<RPGItem> set = RPGMain.instance.getRPGManager().getRPGItems();
			int count = 0;
			for (RPGItem ri : set) {
				ps.close();
				ps = conn.prepareStatement(
						"INSERT INTO `" + rtable+ "` (`id`, `name`, `display`, `item`, `level`, `hand`, `score`, `itemDur`, `dur`, `describe`, `bottom`, `baseValue`, `option`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
						);
				ps.setInt(1, ri.getId());
				ps.setString(2, ri.getName());
				ps.setString(3, ri.getDisplayName());
				ps.setInt(4, ri.getItemType());
				ps.setInt(5, ri.getNeedLevel());
				ps.setString(6, ri.getHand().toString());
				// The base score goes into the score column, which the schema declares as varchar;
				// loadAllRPGItem reads it back with getInt.
				ps.setInt(7, ri.getBaseScore());
				ps.setInt(8, ri.getItemDur());
				// The item's durability goes into itemDur and its maximum durability into dur,
				// matching the order loadAllRPGItem passes them to the RPGItem constructor.
				ps.setInt(9, ri.getMaxDurability());
				JsonArray json = new JsonArray();
				for (String s : ri.getDescribe()) {
					JsonObject job = new JsonObject();
					job.addProperty("des", s);
					json.add(job);
				}
				ps.setString(10, json.toString());
				json = new JsonArray();
				for (String s : ri.getBottom()) {
					JsonObject job = new JsonObject();
					job.addProperty("bottom", s);
					json.add(job);
				}
				ps.setString(11, json.toString());
				json = new JsonArray();
				for (BaseValueData bvd : ri.getBaseValue()) {
					JsonObject job = new JsonObject();
					// Stores only the base value's id. The loader resolves it through the lore
					// manager and drops ids it cannot find.
					job.addProperty("baseValue", bvd.getId());
					json.add(job);
				}
				ps.setString(12, json.toString());
				// Every flag, including the last, is followed by ";". For example,
				// "false;true;true;false;false;" always contains a semicolon, so loadAllRPGItem
				// parses all five flags instead of keeping its defaults.
				StringBuilder sb = new StringBuilder();
				sb.append(ri.isShowDurBar() + ";");
				sb.append(ri.isShowEnchant() + ";");
				sb.append(ri.isShowAttribute() + ";");
				sb.append(ri.isUnbreakable() + ";");
				sb.append(ri.isShowValue() + ";");
				ps.setString(13, sb.toString());
				ps.execute();
				count++;
			}
			RPGMain.instance.getLogger().info("共保存RPG物品:" + count + "个");
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			SQLQuery.free(rs, ps, conn);
		}
	}
}

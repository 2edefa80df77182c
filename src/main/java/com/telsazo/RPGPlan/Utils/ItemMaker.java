package com.telsazo.RPGPlan.Utils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the icons of the lock GUI.
 */
public class ItemMaker {

	public static ItemStack create(int id, int data, String name, String... lore) {
		return create(Material.getMaterial(id), (short) data, name, lore);
	}

	public static ItemStack create(Material type, short data, String name, String[] lore) {
		ItemStack item = new ItemStack(type);
		item.setDurability(data);
		return create(item, name, Arrays.asList(lore));
	}

	/**
	 * Sets the name and lore on the given stack and returns it.
	 */
	public static ItemStack create(ItemStack item, String name, List<String> lore) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}
}

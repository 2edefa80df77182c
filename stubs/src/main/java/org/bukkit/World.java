// Stand-in for the Bukkit server API: the world keeps the items dropped into it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public final List<Item> items = new ArrayList<>();

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(stack);
        items.add(item);
        return item;
    }
}

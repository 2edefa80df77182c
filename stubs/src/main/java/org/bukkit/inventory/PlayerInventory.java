// Stand-in for the Bukkit server API: 41 slots as on a server, 0-35 storage, 36-39 armour (boots,
// leggings, chestplate, helmet) and 40 the off hand; the held slot is 0 until another is held.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory extends Inventory {
    private static final int STORAGE = 36;
    private int heldSlot;

    public PlayerInventory() {
        super(41, "container.inventory");
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        return getItem(heldSlot);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return getItem(40);
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[getSize()];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), STORAGE);
    }

    /** Boots, leggings, chestplate, helmet: the worn stacks themselves, in a new array. */
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), STORAGE, STORAGE + 4);
    }

    public void setArmor(int index, ItemStack item) {
        setItem(STORAGE + index, item);
    }

    /** Each stack goes to the first empty storage slot; one with no room is lost. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < STORAGE; i++) {
                if (getItem(i) == null) {
                    setItem(i, item);
                    break;
                }
            }
        }
    }

    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < STORAGE; i++) {
                if (item.equals(getItem(i))) {
                    setItem(i, null);
                    break;
                }
            }
        }
    }
}

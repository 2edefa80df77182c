// Stand-in for the Bukkit server API: 36 slots, four armour slots and the held slot, 0 until
// another is held.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private int heldSlot;

    public PlayerInventory() {
        super(36, "container.inventory");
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

    /** The stand-in has no off-hand slot. */
    public ItemStack getItemInOffHand() {
        return null;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[getSize()];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** Boots, leggings, chestplate, helmet. */
    public ItemStack[] getArmorContents() {
        ItemStack[] contents = new ItemStack[armor.length];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = ItemStack.present(armor[i]);
        }
        return contents;
    }

    public void setArmor(int index, ItemStack item) {
        armor[index] = item;
    }

    /** Each stack goes to the first empty slot; one with no room is lost. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < getSize(); i++) {
                if (getItem(i) == null) {
                    setItem(i, item);
                    break;
                }
            }
        }
    }

    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < getSize(); i++) {
                if (item.equals(getItem(i))) {
                    setItem(i, null);
                    break;
                }
            }
        }
    }
}

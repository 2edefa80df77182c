// Stand-in for the Bukkit server API: slots hand out the stack objects they hold, so a change made
// to one changes the inventory; a stack put in is copied. A stack whose amount fell to 0 stays in
// its slot but reads as empty, as on a server.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return ItemStack.present(slots[index]);
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null ? null : item.clone();
    }

    public String getTitle() {
        return title;
    }
}

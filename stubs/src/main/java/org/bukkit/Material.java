// Stand-in for the Bukkit server API: the item types the plug-in and its config name, with their
// legacy ids and vanilla maximum durability.
package org.bukkit;

public enum Material {
    AIR(0, 0),
    STAINED_GLASS_PANE(160, 0),
    IRON_SWORD(267, 250),
    WOOD_SWORD(268, 59),
    STONE_SWORD(272, 131),
    DIAMOND_SWORD(276, 1561),
    GOLD_SWORD(283, 32),
    LEATHER_HELMET(298, 55),
    LEATHER_CHESTPLATE(299, 80),
    LEATHER_LEGGINGS(300, 75),
    LEATHER_BOOTS(301, 65),
    CHAINMAIL_HELMET(302, 165),
    CHAINMAIL_CHESTPLATE(303, 240),
    CHAINMAIL_LEGGINGS(304, 225),
    CHAINMAIL_BOOTS(305, 195),
    IRON_HELMET(306, 165),
    IRON_CHESTPLATE(307, 240),
    IRON_LEGGINGS(308, 225),
    IRON_BOOTS(309, 195),
    DIAMOND_HELMET(310, 363),
    DIAMOND_CHESTPLATE(311, 528),
    DIAMOND_LEGGINGS(312, 495),
    DIAMOND_BOOTS(313, 429),
    GOLD_HELMET(314, 77),
    GOLD_CHESTPLATE(315, 112),
    GOLD_LEGGINGS(316, 105),
    GOLD_BOOTS(317, 91),
    PAPER(339, 0),
    BOOK(340, 0),
    MAP(358, 0);

    private final int id;
    private final short maxDurability;

    Material(int id, int maxDurability) {
        this.id = id;
        this.maxDurability = (short) maxDurability;
    }

    /** Returns null for an id that no type here has. */
    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) return m;
        }
        return null;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}

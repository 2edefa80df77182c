// Stand-in for the Bukkit server API: the chat colours the plug-in names.
package org.bukkit;

public enum ChatColor {
    WHITE, GREEN, BLUE, DARK_PURPLE, RED;

    /** Removes every § with the colour or format code after it. */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}

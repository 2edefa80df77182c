// Stand-in for Vault's economy API: balances by player name.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);

    /** False, and nothing taken, when the balance is too low. */
    boolean withdrawPlayer(String playerName, double amount);

    boolean depositPlayer(String playerName, double amount);
}

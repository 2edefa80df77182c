// Stand-in for a Vault economy provider: real balances kept in memory; each player starts with
// the balance the server setting gives.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();
    private final double startBalance;

    public MemoryEconomy(double startBalance) {
        this.startBalance = startBalance;
    }

    @Override
    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName, startBalance);
    }

    @Override
    public boolean withdrawPlayer(String playerName, double amount) {
        if (amount > getBalance(playerName)) return false;
        balances.put(playerName, getBalance(playerName) - amount);
        return true;
    }

    @Override
    public boolean depositPlayer(String playerName, double amount) {
        balances.put(playerName, getBalance(playerName) + amount);
        return true;
    }
}

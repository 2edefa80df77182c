/*
 * Checks, withdraws and deposits a player's balance through the economy hook RPGMain.vault, looked
 * up by player name.
 */
package com.telsazo.RPGPlan.Utils;

import com.telsazo.RPGPlan.RPGMain;

import org.bukkit.entity.Player;

public class Money {

	public static boolean haveMoney(Player p,double money){
		// The comparison is inclusive, so a balance equal to the amount counts as enough.
		if(money<=RPGMain.vault.getBalance(p.getName())){
			return true;
		}
		return false;
	}

	public static void takeMoney(Player p,double money){
		RPGMain.vault.withdrawPlayer(p.getName(), money);
	}

	public static void giveMoney(Player p,double money){
		RPGMain.vault.depositPlayer(p.getName(), money);
	}

}

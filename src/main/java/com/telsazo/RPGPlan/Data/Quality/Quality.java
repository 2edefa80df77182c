/*
 * Lists the five item quality tiers, each with a display text, a rank order equal to its
 * declaration position, a chat color and a short code that QualityData compares against item lore
 * to recognise the tier.
 */
package com.telsazo.RPGPlan.Data.Quality;

import org.bukkit.ChatColor;

public enum Quality {
	WHITE("白色",0,ChatColor.WHITE,"§W"),
	GRREN("绿色",1,ChatColor.GREEN,"§G"),
	BLUE("蓝色",2,ChatColor.BLUE,"§B"),
	PURPLE("紫色",3,ChatColor.DARK_PURPLE,"§P"),
	RED("红色",4,ChatColor.RED,"§R")
	;
	
	private String text;
	private int order;
	private ChatColor color;
	private String shortName;
	
	
	private Quality(String text,int order,ChatColor color,String shortName){
		this.text = text;
		this.order = order;
		this.color = color;
		this.shortName = shortName;
	}

	public String getText() {
		return text;
	}

	public int getOrder() {
		return order;
	}
	public ChatColor getColor(){
		return color;
	}

	public String getShortName() {
		return shortName;
	}
	
	
}

/*
 * Item slot categories, each holding a display label returned by getText.
 */
package com.telsazo.RPGPlan.Data;

public enum HandType {

	HAND("主手"),
	ARMOR("防具"),
	SHIELD("副手"),
	OTHER("其他");
	
	private String text;
	
	HandType(String text) {
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}
	
}

package com.telsazo.RPGPlan.Utils;

public class StringUtils {

	/**
	 * A whole number that fits an int, e.g. "12" or "-3".
	 */
	public static boolean isNumeric(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * A decimal number, e.g. "2.5".
	 */
	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}

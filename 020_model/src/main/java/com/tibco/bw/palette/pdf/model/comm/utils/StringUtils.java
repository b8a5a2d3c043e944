/*
 * Static string helpers: null-or-blank tests, removal of every repeated leading or trailing copy
 * of a substring, and changing the case of the first character only. The trim methods share one
 * guard, so a null or blank string or symbol comes back unchanged.
 */
package com.tibco.bw.palette.pdf.model.comm.utils;

public class StringUtils {

	/**
	 * Tests the trimmed length, so whitespace-only strings count as empty. isNullOrWhitespace
	 * gives the same result for every input.
	 */
	public static boolean IsNullOrEmpty(String string) {
		if (null == string || string.trim().length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean IsNotNullOrEmpty(String string) {
		if (null != string && string.trim().length() != 0) {
			return true;
		}
		return false;
	}

	public static boolean isNullOrWhitespace(String string) {
		if (null == string || string.trim().length() == 0) {
			return true;
		}
		return false;
	}

	public static String Trim(String string, String symbol) {
		if (IsNullOrEmpty(string) || IsNullOrEmpty(symbol)) {
			return string;
		}
		String str = TrimStart(string, symbol);
		str = TrimEnd(str, symbol);
		return str;
	}

	/**
	 * Strips the symbol repeatedly, so TrimStart("--a--", "-") gives "a--". The equals check
	 * returns "" once only one copy is left. Because the guard uses IsNullOrEmpty, a symbol of " "
	 * is never trimmed.
	 */
	public static String TrimStart(String string, String symbol) {
		if (IsNullOrEmpty(string) || IsNullOrEmpty(symbol)) {
			return string;
		}
		String str = new String(string);
		while (str.startsWith(symbol)) {
			if (str.equals(symbol)) {
				return "";
			}
			str = str.substring(symbol.length());
		}
		return str;
	}

	public static String TrimEnd(String string, String symbol) {
		if (IsNullOrEmpty(string) || IsNullOrEmpty(symbol)) {
			return string;
		}
		String str = new String(string);
		while (str.endsWith(symbol)) {
			if (str.equals(symbol)) {
				return "";
			}
			str = str.substring(0, str.length() - symbol.length());
		}
		return str;
	}

	/**
	 * Digits and symbols come back with the same content, since toLowerCase leaves them as they
	 * are.
	 */
	public static String startWithLowerCase(String str) {
		if (str == null || str.length() <= 0) {
			return str;
		}
		if (Character.isLowerCase(str.charAt(0))) {
			return str;
		}
		String sub = "";
		if (str.length() > 1) {
			sub = str.substring(1);
		}
		return Character.toLowerCase(str.charAt(0)) + sub;
	}

	public static String startWithUpperCase(String str) {
		if (str == null || str.length() <= 0) {
			return str;
		}
		if (Character.isUpperCase(str.charAt(0))) {
			return str;
		}
		String sub = "";
		if (str.length() > 1) {
			sub = str.substring(1);
		}
		return Character.toUpperCase(str.charAt(0)) + sub;
	}

}

package com.tibco.plugin.mongodb.util;

public abstract class StringUtils {
	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		// A string of only spaces counts as not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * True when both are null or equal to each other.
	 */
	public static boolean isEquals(Object first, Object second) {
		// The first argument's equals decides the result.
		return first == null ? second == null : first.equals(second);
	}
}

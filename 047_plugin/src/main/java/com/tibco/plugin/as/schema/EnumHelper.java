package com.tibco.plugin.as.schema;

/**
 * The names of an enumeration's constants, in order.
 */
public class EnumHelper {
	public static String[] getEnumValues(Class<?> enumClass) {
		// getEnumConstants gives null for a class that is not an enum, which makes the next line
		// throw NullPointerException.
		Object[] constants = enumClass.getEnumConstants();
		String[] names = new String[constants.length];
		for (int i = 0; i < constants.length; i++) {
			names[i] = ((Enum<?>) constants[i]).name();
		}
		return names;
	}
}

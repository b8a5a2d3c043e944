package com.tibco.plugin.mongodb.inbound;

/**
 * The query types of the Query activity. The configuration stores the constant name, which the
 * runtime reads back with valueOf.
 */
public enum QueryType {
	/**
	 * Configurations store the constant names and read them back with valueOf, so renaming or
	 * removing a constant breaks saved activities.
	 */
	FIND_ONE("Find One"),
	FIND_MANY("Find Many"),
	COUNT("Count"),
	DISTINCT("Distinct"),
	AGGREGATE("Aggregate");

	private final String displayName;

	private QueryType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returned in declaration order, at the same indexes as getValuesAsString.
	 */
	public static String[] getDisplayNames() {
		QueryType[] types = values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].getDisplayName();
		}
		return names;
	}

	public static String[] getValuesAsString() {
		QueryType[] types = values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].toString();
		}
		return names;
	}
}

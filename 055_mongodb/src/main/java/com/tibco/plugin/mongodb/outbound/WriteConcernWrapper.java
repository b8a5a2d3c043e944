package com.tibco.plugin.mongodb.outbound;

import com.mongodb.WriteConcern;

/**
 * The write concerns offered by the Insert, Update and Remove activities. The choice field stores
 * the constant name, the new-activity default the display name: both are read back.
 */
public enum WriteConcernWrapper {
	/**
	 * Saved activities hold the constant name or the display name, so neither may change.
	 */
	ACKNOWLEDGED("Acknowledged", WriteConcern.ACKNOWLEDGED),
	UNACKNOWLEDGED("Unacknowledged", WriteConcern.UNACKNOWLEDGED),
	W1("W1", WriteConcern.W1),
	W2("W2", WriteConcern.W2),
	W3("W3", WriteConcern.W3),
	JOURNALED("Journaled", WriteConcern.JOURNALED),
	MAJORITY("Majority", WriteConcern.MAJORITY);

	private final String displayName;
	private final WriteConcern writeConcern;

	private WriteConcernWrapper(String displayName, WriteConcern writeConcern) {
		this.displayName = displayName;
		this.writeConcern = writeConcern;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returned in declaration order, index for index with getValuesAsString.
	 */
	public static String[] getDisplayNames() {
		WriteConcernWrapper[] values = values();
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].getDisplayName();
		}
		return names;
	}

	public static String[] getValuesAsString() {
		WriteConcernWrapper[] values = values();
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].toString();
		}
		return names;
	}

	/**
	 * The driver's write concern for a constant name or a display name; null for any other text.
	 */
	public static WriteConcern getValueFromString(String value) {
		// Case-sensitive: "w1", "" or null gives null, since no name equals them.
		for (WriteConcernWrapper wrapper : values()) {
			if (wrapper.toString().equals(value) || wrapper.getDisplayName().equals(value)) {
				return wrapper.writeConcern;
			}
		}
		return null;
	}
}

package com.tibco.plugin.mongodb.inbound;

import com.mongodb.ReadPreference;

/**
 * The read preferences offered by the Query, Command and Map Reduce activities. The choice field
 * stores the constant name, the new-activity default the display name: both are read back.
 */
public enum ReadPreferenceWrapper {
	/**
	 * Saved activities hold either the constant name or the display name, so renaming either one
	 * breaks lookups.
	 */
	PRIMARY("Primary", ReadPreference.primary()),
	PRIMARY_PREFERRED("Primary Preferred", ReadPreference.primaryPreferred()),
	SECONDARY("Secondary", ReadPreference.secondary()),
	SECONDARY_PREFERRED("Secondary Preferred", ReadPreference.secondaryPreferred()),
	NEAREST("Nearest", ReadPreference.nearest());

	private final String displayName;
	private final ReadPreference readPreference;

	private ReadPreferenceWrapper(String displayName, ReadPreference readPreference) {
		this.displayName = displayName;
		this.readPreference = readPreference;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returned in declaration order, index for index with getValuesAsString.
	 */
	public static String[] getDisplayNames() {
		ReadPreferenceWrapper[] values = values();
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].getDisplayName();
		}
		return names;
	}

	public static String[] getValuesAsString() {
		ReadPreferenceWrapper[] values = values();
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].toString();
		}
		return names;
	}

	/**
	 * The driver's read preference for a constant name or a display name; null for any other text.
	 */
	public static ReadPreference getValueFromString(String value) {
		// The match is case-sensitive: "primary" or null matches no constant and gives null, which
		// the caller must handle.
		for (ReadPreferenceWrapper wrapper : values()) {
			if (wrapper.toString().equals(value) || wrapper.getDisplayName().equals(value)) {
				return wrapper.readPreference;
			}
		}
		return null;
	}
}

/*
 * Maps each check-in kind to a fixed integer code from 0 to 2, which getValue returns.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

/**
 * The check-in types of CheckInFile.
 */
public enum SPCheckinType {
	MinorCheckIn(0), MajorCheckIn(1), OverwriteCheckIn(2);

	private final int value;

	SPCheckinType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

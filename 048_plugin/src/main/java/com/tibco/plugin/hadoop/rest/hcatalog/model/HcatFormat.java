package com.tibco.plugin.hadoop.rest.hcatalog.model;

/**
 * Storage format of a table: stored-as name, row format and storage handler.
 */
public class HcatFormat {
	/**
	 * None of the three fields has a setter; assign the public fields directly.
	 */
	public String storedAs;
	public HcatRowFormat rowFormat;
	public HcatStoreBy storedBy;
	public String getStoredAs() {
		return storedAs;
	}
	public HcatRowFormat getRowFormat() {
		return rowFormat;
	}
	public HcatStoreBy getStoredBy() {
		return storedBy;
	}

}

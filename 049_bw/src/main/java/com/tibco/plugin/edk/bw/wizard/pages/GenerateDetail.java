package com.tibco.plugin.edk.bw.wizard.pages;

/**
 * One row of the summary page: an item and what will be generated for it.
 */
public class GenerateDetail {
	/**
	 * Both values are set once at construction and never change.
	 */
	private final String itemName;

	private final String details;

	public GenerateDetail(String itemName, String details) {
		this.itemName = itemName;
		this.details = details;
	}

	public String getItemName() {
		return itemName;
	}

	public String getDetails() {
		return details;
	}
}

package com.tibco.plugin.sharepoint.ws.result;

/**
 * A column of a result table.
 */
public class DataColumn {

	private String name;

	public DataColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * DataRow finds columns by their current name, so renaming changes which name finds the
	 * column's values.
	 */
	public void setName(String name) {
		this.name = name;
	}
}

package com.tibco.plugin.sharepoint.ws.result;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of a result table: a value per column.
 */
public class DataRow {

	private final DataTable table;
	/**
	 * Values are keyed by the column object, not its name, so they survive a rename.
	 */
	private final Map<DataColumn, String> values = new HashMap<DataColumn, String>();

	DataRow(DataTable table) {
		this.table = table;
	}

	void setValue(DataColumn column, String value) {
		values.put(column, value);
	}

	/** The value in the column of that (current) name; null for no such column. */
	public String getValueString(String columnName) {
		DataColumn column = table.getColumn(columnName);
		return column == null ? null : values.get(column);
	}
}

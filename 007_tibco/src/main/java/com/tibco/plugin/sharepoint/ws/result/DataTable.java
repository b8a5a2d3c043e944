/*
 * Keeps columns and rows in insertion order. Rows find their columns by name through getColumn, so
 * a value stays with its column object even if that column is renamed.
 */
package com.tibco.plugin.sharepoint.ws.result;

import java.util.ArrayList;
import java.util.List;

/**
 * A result table: columns and rows.
 */
public class DataTable {

	private final List<DataColumn> columns = new ArrayList<DataColumn>();
	private final List<DataRow> rows = new ArrayList<DataRow>();

	public List<DataColumn> getColumns() {
		return columns;
	}

	public List<DataRow> getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public DataColumn getColumn(String name) {
		for (DataColumn column : columns) {
			// A linear search by exact name; the first match is returned.
			if (column.getName().equals(name)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Reuses an existing column, so an attribute name that repeats across rows fills one column.
	 */
	DataColumn addColumn(String name) {
		DataColumn column = getColumn(name);
		if (column == null) {
			column = new DataColumn(name);
			columns.add(column);
		}
		return column;
	}

	DataRow newRow() {
		DataRow row = new DataRow(this);
		rows.add(row);
		return row;
	}
}

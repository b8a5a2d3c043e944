package com.tibco.plugin.oracleebs.concurrentprogram.datastruct;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface table of a concurrent program: its name and its columns with their types.
 */
public class InterfaceTable {
	private String tableName;
	private List<Column> columnList = new ArrayList<Column>();

	public InterfaceTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void addColumn(String columnName, String columnType) {
		columnList.add(new Column(columnName, columnType));
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		// Replaces the list; later addColumn calls append to the list passed in.
		this.columnList = columnList;
	}
}

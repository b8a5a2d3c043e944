/*
 * Groups a table name with a list of valued columns, taking each column's type either from
 * caller-supplied names or from the matching column of an interface table in a
 * ConcurrentProgramInfo.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.datastruct;

import java.util.ArrayList;
import java.util.List;

public class TableValues {

	String tableName;
	List<Column> columnList = new ArrayList<Column>();

	public TableValues(ConcurrentProgramInfo cpi, String tableName2,
			List<String[]> list) {
		this.tableName = tableName2;
		// Each array is read as name at index 0 and value at index 1; a null type from getType
		// ends up as VARCHAR2 in Column.
		for (String[] str : list) {
			columnList.add(new Column(str[0], getType(cpi,
					tableName2, str[0]), str[1]));
		}
	}

	public TableValues(String tableName2) {
		this.tableName = tableName2;
	}

	public void addColumn(String columnName, String columnType, String value) {
		columnList.add(new Column(columnName, columnType, value));
	}

	public String getType(ConcurrentProgramInfo concurrentProgramInfo,
			String table, String colomnName) {
		for (InterfaceTable interfaceTable : concurrentProgramInfo
				.getInterfaceTableList()) {
			if (interfaceTable.getTableName().equals(table)) {
				for (Column column : interfaceTable.getColumnList()) {
					if (column.getColumnName().equals(colomnName)) {
						return column.getDataType().getName();
					}
				}
			}
		}
		// Reached when no interface table and column match by exact, case-sensitive name.
		return null;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> column) {
		this.columnList = column;
	}

}

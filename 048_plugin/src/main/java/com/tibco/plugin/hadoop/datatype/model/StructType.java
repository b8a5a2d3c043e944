/*
 * Models a struct type as a list of columns kept in the order they were added, so the rendered
 * text lists them in that order.
 */
package com.tibco.plugin.hadoop.datatype.model;

import java.util.LinkedList;

public class StructType extends DataType {
	private LinkedList<ColumnType> columns = new LinkedList<>();

	public void addColumn(ColumnType type) {
		this.columns.add(type);
	}

	public LinkedList<ColumnType> getColumns() {
		return columns;
	}

	@Override
	public String toString() {
		if (columns == null || columns.size() == 0) {
			return "struct";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("struct").append("<");
			for (ColumnType column : columns) {
				sb.append(column).append(",");
			}
			// The loop leaves a trailing comma, which is trimmed before closing, so columns A and
			// B give struct<A,B>.
			String typeString = sb.toString();
			if (typeString.endsWith(",")) {
				typeString = typeString.substring(0, typeString.length() - 1);
			}
			sb = new StringBuilder();
			sb.append(typeString).append(">");
			return sb.toString();
		}
	}

}

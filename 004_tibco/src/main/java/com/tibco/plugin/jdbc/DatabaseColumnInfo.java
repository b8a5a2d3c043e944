/*
 * Holds one column's name, JDBC type code, type name and status as public mutable fields. The
 * three string constants give status values for required, nillable and optional columns.
 */
package com.tibco.plugin.jdbc;

public class DatabaseColumnInfo {
	public static final String COLUMN_STATUS_REQUIRED = "RequiredElement";
	public static final String COLUMN_STATUS_NILLABLE = "NillableElement";
	public static final String COLUMN_STATUS_OPTIONAL = "OptionalElement";
	public String columnName;
	public String status;
	public int dataType;
	public String typeName;

	/**
	 * Arguments run name, type code, status, type name, which differs from the field order.
	 */
	public DatabaseColumnInfo(String columnName, int dataType, String status, String typeName) {
		this.columnName = columnName;
		this.dataType = dataType;
		this.status = status;
		this.typeName = typeName;
	}
}

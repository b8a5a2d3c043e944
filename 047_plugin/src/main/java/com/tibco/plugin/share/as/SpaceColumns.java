package com.tibco.plugin.share.as;

/**
 * One column of a space definition's content: its field name, type name, and whether it is
 * nullable and part of the key.
 */
public class SpaceColumns {
	private String columnName;
	private String columnType;
	/**
	 * True when the column may hold null, not when its value is null.
	 */
	private boolean columnIsNull;
	/**
	 * True when the field is part of the space's key.
	 */
	private boolean columnIsKey;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public boolean isColumnIsNull() {
		return columnIsNull;
	}

	public void setColumnIsNull(boolean columnIsNull) {
		this.columnIsNull = columnIsNull;
	}

	public boolean isColumnIsKey() {
		return columnIsKey;
	}

	public void setColumnIsKey(boolean columnIsKey) {
		this.columnIsKey = columnIsKey;
	}
}

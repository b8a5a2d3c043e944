package com.tibco.plugin.hadoop.datatype.model;

/**
 * Base of the parsed Hive type tree; every node may carry a comment.
 */
public abstract class DataType {

	/**
	 * Null means no comment, and ColumnType then omits its comment clause.
	 */
	private String comment;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}

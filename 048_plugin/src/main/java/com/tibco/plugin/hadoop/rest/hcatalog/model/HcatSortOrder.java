/*
 * Pairs one column name with its sort order text; neither value is checked, so any string, or
 * null, is kept.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

/**
 * Sort order of one bucket column.
 */
public class HcatSortOrder {
	public String columnName;
	public String order;
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}

}

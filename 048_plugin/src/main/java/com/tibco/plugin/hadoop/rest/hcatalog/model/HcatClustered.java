/*
 * Mutable holder for table bucketing: the columns to cluster on, sort orders as HcatSortOrder
 * entries, and the bucket count kept as a string. Fields are public and also reachable through
 * getters and setters.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.List;

public class HcatClustered {
	public List<String> columnNames;
	public List<HcatSortOrder> sortedBy;
	public String numberOfBuckets;
	public List<String> getColumnNames() {
		return columnNames;
	}
	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}
	public List<HcatSortOrder> getSortedBy() {
		return sortedBy;
	}
	public void setSortedBy(List<HcatSortOrder> sortedBy) {
		this.sortedBy = sortedBy;
	}
	public String getNumberOfBuckets() {
		return numberOfBuckets;
	}
	public void setNumberOfBuckets(String numberOfBuckets) {
		this.numberOfBuckets = numberOfBuckets;
	}

}

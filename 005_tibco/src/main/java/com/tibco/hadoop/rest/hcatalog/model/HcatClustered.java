/*
 * Holds a table's clustering spec: column names, their sort orders as HcatSortOrder entries and
 * the bucket count kept as a String. The fields are public, so accessors are optional.
 */
package com.tibco.hadoop.rest.hcatalog.model;

import java.util.List;

public class HcatClustered {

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

	public List<String> columnNames; 
	public List<HcatSortOrder> sortedBy; 
	public String numberOfBuckets; 
}

/*
 * Holds a table's description as public fields, used both to build a create request and to receive
 * a describe reply. Flags such as partitioned, external and ifNotExists are strings, not booleans,
 * so a reply's "true" is kept as text. Because the fields are public, callers may set them
 * directly, as the tests do with format.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.List;
import java.util.Map;

/**
 * A WebHCat table as read back by describe, and the settings used to create one.
 */
public class HcatTable {
	public String name;
	public String comment;
	public String location;
	public String inputFormat;
	public String outputFormat;
	public String owner;
	public String group;
	public String permission;
	/**
	 * Read back as the text "true" for a table created with partition columns, as the describe
	 * test checks.
	 */
	public String partitioned;
	public String external;
	public String ifNotExists;
	/**
	 * Column order is kept as listed; the describe test reads the second column through index 1.
	 */
	public List<HcatTableColumn> columns;
	/**
	 * Partition columns sit apart from the ordinary columns; the tests put day here and url and
	 * hits in columns.
	 */
	public List<HcatTableColumn> partitionColumns;
	public HcatClustered clusteredBy;
	public HcatFormat format;
	/**
	 * Table properties, held as the caller's map; the tests read them back through a separate
	 * properties call, not from the describe reply.
	 */
	public Map<String, String> properties;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getInputFormat() {
		return inputFormat;
	}
	public void setInputFormat(String inputFormat) {
		this.inputFormat = inputFormat;
	}
	public String getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public String getPartitioned() {
		return partitioned;
	}
	public void setPartitioned(String partitioned) {
		this.partitioned = partitioned;
	}
	public String getExternal() {
		return external;
	}
	public String getIfNotExists() {
		return ifNotExists;
	}
	public List<HcatTableColumn> getColumns() {
		return columns;
	}
	public void setColumns(List<HcatTableColumn> columns) {
		this.columns = columns;
	}
	public List<HcatTableColumn> getPartitionColumns() {
		return partitionColumns;
	}
	public void setPartitionColumns(List<HcatTableColumn> partitionColumns) {
		this.partitionColumns = partitionColumns;
	}
	public HcatClustered getClusteredBy() {
		return clusteredBy;
	}
	public HcatFormat getFormat() {
		return format;
	}
	public Map<String, String> getProperties() {
		return properties;
	}
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

}

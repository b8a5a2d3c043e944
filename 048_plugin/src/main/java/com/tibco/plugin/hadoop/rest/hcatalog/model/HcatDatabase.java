/*
 * Holds a database description as public fields with matching accessors. It can be filled either
 * field by field or through setters, and values are returned as stored.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.Map;

/**
 * A WebHCat database: name, location, comment and params as read back, plus group and permissions for creation.
 */
public class HcatDatabase {
	public String name;
	public String location;
	public String comment;
	public String group;
	public String permissions;
	/**
	 * setParams keeps the given map itself, so later changes to that map show through getParams;
	 * null until set.
	 */
	public Map<String, String> params;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getPermissions() {
		return permissions;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

}

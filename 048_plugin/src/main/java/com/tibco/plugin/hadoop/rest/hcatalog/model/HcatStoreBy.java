/*
 * Pairs a storage handler class name with its property map; both are public fields kept as given,
 * and the map is the caller's own, not a copy.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.Map;

/**
 * Storage handler class name and properties of a table.
 */
public class HcatStoreBy {
	public String className;
	public Map<String, String> properties;
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public Map<String, String> getProperties() {
		return properties;
	}
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

}

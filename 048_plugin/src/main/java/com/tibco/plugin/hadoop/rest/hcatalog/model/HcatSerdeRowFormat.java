/*
 * Pairs a SerDe class name with its property map; the map is held as passed in, without a copy,
 * and both fields may be null.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.Map;

/**
 * SerDe class name and properties of a row format.
 */
public class HcatSerdeRowFormat {
	public String name;
	public Map<String, String> properties;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Map<String, String> getProperties() {
		return properties;
	}
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

}

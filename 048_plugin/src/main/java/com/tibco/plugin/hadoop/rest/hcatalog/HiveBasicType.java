/*
 * Lists scalar Hive types; getLowerCase takes a HiveType, not this enum, and returns its lowercase
 * name.
 */
package com.tibco.plugin.hadoop.rest.hcatalog;

public enum HiveBasicType {
	TINYINT,  
	SMALLINT, 
	INT,  
	BIGINT, 
	BOOLEAN,  
	FLOAT,  
	DOUBLE,  
	STRING,  
	BINARY, 
	TIMESTAMP, 
	DECIMAL; 
	public static String getLowerCase(HiveType type) {
		return type.toString().toLowerCase();
	}
}

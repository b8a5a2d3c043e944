/*
 * Enumerates Hive types including ARRAY and MAP; getLowerCase turns a constant into its name in
 * lowercase, for example BIGINT into "bigint".
 */
package com.tibco.plugin.hadoop.rest.hcatalog;

public enum HiveType {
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
	DECIMAL,
    ARRAY,
    MAP;
	public static String getLowerCase(HiveType type) {
		return type.toString().toLowerCase();
	}
}

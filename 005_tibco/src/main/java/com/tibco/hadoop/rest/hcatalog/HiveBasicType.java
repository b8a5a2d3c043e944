package com.tibco.hadoop.rest.hcatalog;

public enum HiveBasicType {
	TINYINT, // Java Byte
	SMALLINT, // Java Short
	INT, // Java Integer
	BIGINT, // Java Long
	BOOLEAN, // true/false
	FLOAT, // 4 bytes
	DOUBLE, // 8 bytes
	STRING, // a sequence of bytes with no length limit
	BINARY, // a sequence of bytes
	TIMESTAMP,
	DECIMAL;

	/**
	 * Takes a HiveType, not a HiveBasicType, so it lowercases the name of a constant from that
	 * enum.
	 */
	public static String getLowerCase(HiveType type) {
		return type.toString().toLowerCase();
	}

}

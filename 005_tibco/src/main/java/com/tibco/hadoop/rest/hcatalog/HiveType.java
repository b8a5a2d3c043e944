package com.tibco.hadoop.rest.hcatalog;

/**
 * Templeton Data type
 * 
 */
public enum HiveType {
	/**
	 * 	TINYINT,                ---	TypeInfoFactory.byteTypeInfo
		SMALLINT,               ---	TypeInfoFactory.shortTypeInfo
		INT,                    --- TypeInfoFactory.intTypeInfo
		BIGINT,                 ---	TypeInfoFactory.longTypeInfo
		BOOLEAN,                --- TypeInfoFactory.booleanTypeInfo
		FLOAT,                  --- TypeInfoFactory.floatTypeInfo
		DOUBLE,                 --- TypeInfoFactory.doubleTypeInfo
		STRING,                 --- TypeInfoFactory.stringTypeInfo
		BINARY,                 --- TypeInfoFactory.binaryTypeInfo
		TIMESTAMP,              --- TypeInfoFactory.timestampTypeInfo
	 */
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
	/**
	 * ARRAY and MAP are the only constants here that HiveBasicType lacks.
	 */
	ARRAY, //java.util.List
	MAP,  //java.util.Map
	;
	//lower case
	public static String getLowerCase(HiveType type){
		return type.toString().toLowerCase();
	}
	
}

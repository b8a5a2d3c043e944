/*
 * Holds one named database column with an optional string value and a data type resolved from a
 * type name. The nested enum maps names to a fixed set of supported types case-insensitively and
 * falls back to VARCHAR2 for anything else, so every Column gets a non-null data type.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.datastruct;

public class Column {
	private String columnName;
	private String value;
	private DATA_TYPE dataType;

	public Column(String columnName, String columnType){
		this.columnName = columnName;
		// An unknown or null type name yields VARCHAR2, since equalsIgnoreCase(null) is false for
		// every constant; for example "number" gives NUMBER, but "INTEGER" gives VARCHAR2.
		dataType = DATA_TYPE.getDataTypeByName(columnType);
	}
	
	public Column(String columnName, String columnType, String value){
		this.columnName = columnName;
		dataType = DATA_TYPE.getDataTypeByName(columnType);
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	} 
	
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}


	public DATA_TYPE getDataType() {
		return dataType;
	}

    public enum DATA_TYPE {
    	VARCHAR2(){
    		public String getName() { return "VARCHAR2"; }
    	},
    	NUMBER(){
    		public String getName() { return "NUMBER"; }
    	},
    	CHAR(){
    		public String getName() { return "CHAR"; }
    	},
    	LONG(){
    		public String getName() { return "LONG"; }
    	}, 
    	CLOB(){
    		public String getName() { return "CLOB"; }
    	},
    	DATE(){
    		public String getName() { return "DATE"; }
    	}, ;

        public abstract String getName();
        
        /**
         * get the data type by name, if not support, return default type VARCHAR2
         */
        public static DATA_TYPE getDataTypeByName(String name){
        	DATA_TYPE[] values = DATA_TYPE.values();
        	for(DATA_TYPE value:values){
        		if(value.getName().equalsIgnoreCase(name)){
        			return value;
        		}
        	}
        	
        	return DATA_TYPE.VARCHAR2;
        }
        
        /**
         * Unlike getDataTypeByName, this returns false rather than falling back, so callers can
         * tell a real VARCHAR2 from an unrecognised name.
         */
        public static boolean isSupportedType(String typeName){
        	DATA_TYPE[] values = DATA_TYPE.values();
        	for(DATA_TYPE value:values){
        		if(value.getName().equalsIgnoreCase(typeName)){
        			return true;
        		}
        	}
        	return false;
        }
    } 
}

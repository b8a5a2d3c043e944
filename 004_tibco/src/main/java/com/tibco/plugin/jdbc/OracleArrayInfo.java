/*
 * Holds an Oracle array's base type as an int together with its type name. The fields are final,
 * and only code in the same package can construct an instance.
 */
package com.tibco.plugin.jdbc;

public class OracleArrayInfo {
	final int baseType;
	final String baseTypeName;
	OracleArrayInfo(int baseType, String baseTypeName){
		this.baseType = baseType;
		this.baseTypeName = baseTypeName;
	}
	public int getBaseType() {
		return baseType;
	}
	public String getBaseTypeName() {
		return baseTypeName;
	}


}

/*
 * Checks type name strings in two ways: verifySimpleType compares a name, ignoring case, against a
 * list of XML Schema built-in type names, and isSupportType compares it against the smaller
 * TypeName enum.
 */
package com.tibco.plugin.edk.bw.schema;

import java.util.Arrays;

public class SchemaDataTypeUtil {
	/**
	 * Enum constant names are compared with the upper-cased input, so "dateTime" becomes
	 * "DATETIME" and matches.
	 */
	public enum TypeName {
		INT, SHORT, STRING, FLOAT, DOUBLE, BYTE, BASE64BINARY, INTEGER,LONG, BOOLEAN, DATE, DATETIME, DECIMAL;
	}
	public static String[] typeNames = {"string", "normalizedString", "Token", "Language", 
		"Name", "NCName", "QName", "NMToken", "NMTokens", "ID", "IDREF", "IDREFS", "Entity", 
		"ENTITIES", "boolean", "long", "int", "float", "decimal", "double", "integer", 
		"byte", "base64binary", "hexBinary", "short", "dateTime", "date", "time", "duration", 
		"gDay", "gMonth", "gYear", "gYearMonth", "gMonthDay", "unsignedByte", "unsignedShort", 
		"unsignedInt", "unsignedLong", "positiveInteger", "negativeInteger", "nonPositiveInteger", 
		"nonNegativeInteger", "anyType", "anyURI"};

	// Returns false when typeName matches one of the known schema type names, true otherwise.
	public static boolean verifySimpleType(String typeName){
		// A null typeName equals no entry, so it yields true.
		for (String type : Arrays.asList(typeNames)) {
			if (type.equalsIgnoreCase(typeName)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Null or empty input returns false. For example, "base64Binary" upper-cases to BASE64BINARY
	 * and returns true, while "time" returns false.
	 */
	public static boolean isSupportType(String typeName) {
		if (typeName == null || "".equals(typeName)) {
			return false;
		}
		for (TypeName name : TypeName.values()) {
			if (name.name().equals(typeName.toUpperCase())) {
				return true;
			}
		}
		return false;
	}
}

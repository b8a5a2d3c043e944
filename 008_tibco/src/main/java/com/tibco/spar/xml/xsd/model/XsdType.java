/*
 * Classifies XML Schema built-in type names; a prefix is ignored, so "xs:int" and "int" are
 * treated alike, and null gives false for both checks.
 */
package com.tibco.spar.xml.xsd.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Kinds of the XML Schema built-in types, by name ("int" or "xs:int").
 */
public abstract class XsdType {

	private static final Set<String> NUMERIC = new HashSet<String>(Arrays.asList("decimal", "integer", "int",
			"long", "short", "byte", "float", "double", "nonPositiveInteger", "negativeInteger",
			"nonNegativeInteger", "positiveInteger", "unsignedLong", "unsignedInt", "unsignedShort",
			"unsignedByte"));

	public static boolean isNumeric(String type) {
		return type != null && NUMERIC.contains(localName(type));
	}

	public static boolean isBoolean(String type) {
		return type != null && "boolean".equals(localName(type));
	}

	private static String localName(String type) {
		// indexOf gives -1 without a colon, so the cut starts at 0: "xs:int" gives "int", and
		// "int" stays "int".
		return type.substring(type.indexOf(':') + 1);
	}
}

// Stand-in for the host engine's API: the built-in XML Schema type an atomic type is derived from (genxdm).
package org.genxdm.xs.types;

public enum NativeType {
	STRING, BOOLEAN, INT, LONG, INTEGER, DOUBLE, BASE64_BINARY,
	/** Any other built-in type. */
	ANY_SIMPLE_TYPE;

	/** The native type of the built-in type of that local name (XML Schema namespace). */
	public static NativeType of(String builtInName) {
		switch (builtInName) {
		case "string": return STRING;
		case "boolean": return BOOLEAN;
		case "int": return INT;
		case "long": return LONG;
		case "integer": return INTEGER;
		case "double": return DOUBLE;
		case "base64Binary": return BASE64_BINARY;
		default: return null;
		}
	}
}

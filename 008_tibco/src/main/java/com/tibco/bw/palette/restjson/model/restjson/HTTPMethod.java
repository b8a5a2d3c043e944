/*
 * Enumerates five HTTP methods as an EMF Enumerator whose value is the declaration index and whose
 * literal equals the constant's name; toString gives that literal.
 */
package com.tibco.bw.palette.restjson.model.restjson;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The HTTP method of Invoke REST API.
 */
public enum HTTPMethod implements Enumerator {
	/**
	 * The values 0 to 4 follow declaration order, so ordinal() and getValue() agree.
	 */
	GET(0, "GET"), POST(1, "POST"), PUT(2, "PUT"), DELETE(3, "DELETE"), PATCH(4, "PATCH");

	private final int value;

	private final String literal;

	private HTTPMethod(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getLiteral() {
		return literal;
	}

	@Override
	public String toString() {
		return literal;
	}
}

package com.tibco.bw.palette.restjson.model.restjson;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How Invoke REST API sends a request body: whole (buffered) or in chunks.
 */
public enum HttpTransferEncoding implements Enumerator {
	/**
	 * Each literal is the text stored in a configuration and looked up by createFromString;
	 * renaming one stops older stored values from reading.
	 */
	BUFFERED(0, "BUFFERED"), CHUNKED(1, "CHUNKED");

	private final int value;

	private final String literal;

	private HttpTransferEncoding(int value, String literal) {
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

package com.tibco.spar.exception;

import cn.torvinor.datar.exception.ParserException;

/**
 * Raised when a JSON or XML text cannot be read.
 */
public class ParseException extends ParserException {

	private static final long serialVersionUID = 6920378430169573204L;

	public ParseException(String message) {
		super(message);
	}

	/**
	 * Wraps tokenizer and runtime failures; the cause keeps the underlying message.
	 */
	public ParseException(Throwable cause) {
		super(cause);
	}
}

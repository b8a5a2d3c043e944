/*
 * Span tag keys under which failures record their error type and message.
 */
package com.tibco.bw.palette.restjson.runtime;

public interface RestJsonOpentracingConstants {

	String ERROR_TYPE = "errorType";
	String ERROR_MESSAGE = "errorMessage";

}

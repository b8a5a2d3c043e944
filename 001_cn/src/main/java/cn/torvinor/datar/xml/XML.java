/*
 * Shared constants for the XML parser (token delimiters and parse states) plus default null and
 * empty values.
 */
package cn.torvinor.datar.xml;

public interface XML {

	final static String TOKEN_DELIMS = "<>!?=/";

	final static byte STATUS_XML = 0;
	final static byte STATUS_BODY = 2;
	final static byte STATUS_TAG = 3;

	final static String DEFAULT_NULL_VALUE = "null";
	final static String DEFAULT_EMPTY_VALUE = "";
}

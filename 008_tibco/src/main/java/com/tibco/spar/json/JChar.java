package com.tibco.spar.json;

import cn.torvinor.datar.json.JSONChar;

/**
 * JSON string escaping for the XML/JSON converters, on top of JSONChar.
 */
public class JChar extends JSONChar {

	/**
	 * Turns a JSON-escaped text back into plain text, e.g. a key or value read from JSON.
	 */
	public static String escapeText(String text) {
		return unescape(text, true);
	}

	/**
	 * Escapes plain text so it can stand between quotes in JSON.
	 */
	public static String escapeValue(String value) {
		// escapeValue and evalCommonText escape the same way, passing the same flags to escape.
		return escape(value, false, false);
	}

	/**
	 * Escapes text taken from XML so it can stand between quotes in JSON.
	 */
	public static String evalCommonText(String text) {
		return escape(text, false, false);
	}
}

package com.tibco.plugin.facebook.util;

import com.restfb.json.JsonArray;
import com.restfb.json.JsonObject;

import java.util.Iterator;

/**
 * Writes a restfb JSON value as XML text: an object becomes an element named root holding one
 * element per key, an array repeats the element of its key, a value is the element's text. For
 * example {"object":"user","entry":[{"id":"1"},{"id":"2"}]} with root "Output" gives
 * &lt;Output&gt;&lt;object&gt;user&lt;/object&gt;&lt;entry&gt;&lt;id&gt;1&lt;/id&gt;&lt;/entry&gt;&lt;entry&gt;&lt;id&gt;2&lt;/id&gt;&lt;/entry&gt;&lt;/Output&gt;.
 */
public class JSONParser {

	public static String toString(Object json, String root) {
		StringBuilder sb = new StringBuilder();
		if (json instanceof JsonArray) {
			// a top-level array is one root element holding its items
			sb.append('<').append(root).append('>');
			// Each item of a top-level array gets its own element named "array", e.g. [1,2] with
			// root "Out" gives <Out><array>1</array><array>2</array></Out>.
			appendArray(sb, (JsonArray) json, "array");
			sb.append("</").append(root).append('>');
		} else {
			append(sb, json, root);
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object value, String name) {
		// An array gets no wrapper element of its own; each item repeats the element named by the
		// key.
		if (value instanceof JsonArray) {
			appendArray(sb, (JsonArray) value, name);
			return;
		}
		sb.append('<').append(name).append('>');
		if (value instanceof JsonObject) {
			JsonObject object = (JsonObject) value;
			// Keys become element names unchanged, in the order the JsonObject iterates them.
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				append(sb, object.opt(key), key);
			}
		} else if (value != null && value != JsonObject.NULL) {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	private static void appendArray(StringBuilder sb, JsonArray array, String name) {
		for (int i = 0; i < array.length(); i++) {
			append(sb, array.opt(i), name);
		}
	}

	/**
	 * Only &, < and > are escaped, which covers element text; nothing is written into attributes.
	 */
	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

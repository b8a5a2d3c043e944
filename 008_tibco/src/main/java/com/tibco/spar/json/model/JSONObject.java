/*
 * A JSON object whose entries keep their insertion order, so output follows the order values were
 * added. Keys are printed as stored, without escaping, which fits DefaultHandler keeping texts
 * JSON-escaped. toFormatString puts each entry on its own line.
 */
package com.tibco.spar.json.model;

import cn.torvinor.datar.util.Strings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON object; entries keep the order they were added in.
 */
public class JSONObject extends JSONValue {

	private static final long serialVersionUID = -4705395927460311398L;

	private final Map<String, JSONValue> entries = new LinkedHashMap<String, JSONValue>();

	public Map<String, JSONValue> entries() {
		return entries;
	}

	/**
	 * Adds or replaces the entry for key.
	 */
	public void entry(String key, JDocument value) {
		// A repeated key replaces the value but keeps the key's first position in the order.
		entries.put(key, (JSONValue) value);
	}

	@SuppressWarnings("unchecked")
	public <T extends JSONValue> T findValue(String key) {
		// The cast is unchecked; a wrong T fails only where the caller uses the result, and an
		// absent key gives null.
		return (T) entries.get(key);
	}

	public int size() {
		return entries.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Iterator<Map.Entry<String, JSONValue>> iter = entries.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, JSONValue> entry = iter.next();
			// Each key is wrapped in quotes as stored, e.g. {"a":1,"b":"x"}.
			sb.append('"').append(entry.getKey()).append('"').append(':').append(entry.getValue());
			if (iter.hasNext()) {
				sb.append(',');
			}
		}
		sb.append('}');
		return sb.toString();
	}

	@Override
	String toFormatString(int tb, String nlf, boolean isTop) {
		StringBuilder sb = new StringBuilder();
		if (isTop) {
			sb.append(Strings.tabs(tb));
		}
		sb.append('{');
		// An empty object prints as "{}" on one line.
		if (!entries.isEmpty()) {
			sb.append(nlf);
			for (Iterator<Map.Entry<String, JSONValue>> iter = entries.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, JSONValue> entry = iter.next();
				sb.append(Strings.tabs(tb + 1)).append('"').append(entry.getKey()).append('"').append(':');
				// The value passes isTop false since it follows the key on the same line; a nested
				// container still closes at tb + 1 tabs, e.g. with tb 0, "a" holding {"b":1} gives
				// the lines {, \t"a":{, \t\t"b":1, \t}, }.
				sb.append(entry.getValue().toFormatString(tb + 1, nlf, false));
				if (iter.hasNext()) {
					sb.append(',');
				}
				sb.append(nlf);
			}
			sb.append(Strings.tabs(tb));
		}
		sb.append('}');
		return sb.toString();
	}
}

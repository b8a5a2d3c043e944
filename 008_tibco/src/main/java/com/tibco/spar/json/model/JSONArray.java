/*
 * An ordered list of JSON values that prints itself either compactly with toString or indented
 * with toFormatString, where each element is formatted one level deeper and on a line of its own.
 */
package com.tibco.spar.json.model;

import cn.torvinor.datar.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON array.
 */
public class JSONArray extends JSONValue {

	private static final long serialVersionUID = 8160775512735539112L;

	private final List<JSONValue> values = new ArrayList<JSONValue>();

	public List<JSONValue> values() {
		return values;
	}

	/**
	 * Takes a JDocument but stores it as a JSONValue; an argument that is not a JSONValue fails
	 * with ClassCastException.
	 */
	public void value(JDocument value) {
		values.add((JSONValue) value);
	}

	public int size() {
		return values.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// The comma goes after every element except the last, e.g. values 1 and "a" give [1,"a"].
		for (Iterator<JSONValue> iter = values.iterator(); iter.hasNext();) {
			sb.append(iter.next());
			if (iter.hasNext()) {
				sb.append(',');
			}
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	String toFormatString(int tb, String nlf, boolean isTop) {
		StringBuilder sb = new StringBuilder();
		if (isTop) {
			sb.append(Strings.tabs(tb));
		}
		sb.append('[');
		// An empty array prints as [] on one line; otherwise, with tb 0, values 1 and "a" give
		// "[", then "\t1," and "\t\"a\"" on lines of their own, then "]".
		if (!values.isEmpty()) {
			sb.append(nlf);
			for (Iterator<JSONValue> iter = values.iterator(); iter.hasNext();) {
				// Elements pass isTop true because each begins its own line and needs tb + 1 tabs.
				sb.append(iter.next().toFormatString(tb + 1, nlf, true));
				if (iter.hasNext()) {
					sb.append(',');
				}
				sb.append(nlf);
			}
			sb.append(Strings.tabs(tb));
		}
		sb.append(']');
		return sb.toString();
	}
}

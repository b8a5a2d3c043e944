package com.tibco.spar.json.model;

import cn.torvinor.datar.util.OS;

import java.io.Serializable;

/**
 * A JSON document: an object, an array or a simple value. Texts are held JSON-escaped, so they
 * print as they are stored.
 */
public abstract class JDocument implements Serializable {

	private static final long serialVersionUID = -1870716457930176120L;

	/**
	 * Stringifies the document indented by depth tabs, one member per line.
	 */
	public String toFormatString(int depth) {
		// Top level, so the first line gets its tabs, and lines end with OS.NEW_LINE_FEED_DEFAULT.
		return toFormatString(depth, OS.NEW_LINE_FEED_DEFAULT, true);
	}

	/**
	 * isTop decides whether the first line gets the tabs; nested values pass false because the key
	 * already sits on an indented line.
	 */
	abstract String toFormatString(int tb, String nlf, boolean isTop);
}

package com.tibco.spar.json.model;

import cn.torvinor.datar.util.Strings;

/**
 * A string, number, boolean or null. A text value prints between quotes, any other value bare.
 */
public class JSONSimpleValue extends JSONValue {

	private static final long serialVersionUID = 5309563327741148907L;

	private Object content;

	private boolean isText;

	public JSONSimpleValue(Object content) {
		this(content, true);
	}

	public JSONSimpleValue(Object content, boolean isText) {
		this.content = content;
		this.isText = isText;
	}

	/**
	 * A null content reads as the bare literal null.
	 */
	public Object getContent() {
		// E.g. null content gives "null", so it prints bare even when built as text.
		return content == null ? "null" : content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public boolean isText() {
		// Null content is never text, so it never gets quotes.
		return content != null && isText;
	}

	@Override
	public String toString() {
		if (isText()) {
			// Content is quoted without escaping; texts must already be JSON-escaped.
			return new StringBuilder().append('"').append(content).append('"').toString();
		}
		return getContent().toString();
	}

	@Override
	String toFormatString(int tb, String nlf, boolean isTop) {
		if (isTop) {
			return Strings.tabs(tb) + toString();
		}
		return toString();
	}
}

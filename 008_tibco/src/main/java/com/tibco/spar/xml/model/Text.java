package com.tibco.spar.xml.model;

/**
 * Character data, held as it is written in XML; a CDATA section is written as one.
 */
public class Text extends Node {

	private final String text;

	private final boolean cdata;

	public Text(String text, boolean cdata) {
		this.text = text;
		this.cdata = cdata;
	}

	@Override
	void write(StringBuilder sb) {
		if (cdata) {
			// CDATA content is written between its markers with no escaping.
			sb.append("<![CDATA[").append(text).append("]]>");
		} else {
			sb.append(text);
		}
	}

	/**
	 * The text alone, without CDATA markup.
	 */
	@Override
	public String toString() {
		// Unlike write, this ignores the cdata flag.
		return text;
	}
}

package com.tibco.spar.xml.model;

import javax.xml.namespace.QName;

/**
 * An attribute or a namespace declaration (named as by NSAttribute.getNSName); the value is held
 * as it is written in XML.
 */
public class Attribute extends Node {

	private final QName qName;

	private final String value;

	public Attribute(QName qName, String value) {
		this.qName = qName;
		this.value = value;
	}

	public QName getQName() {
		return qName;
	}

	public String getValue() {
		return value;
	}

	public boolean isNSDefine() {
		// Decided by the written name, so only "xmlns" or a name starting "xmlns:" counts.
		return NSAttribute.isNSDefine(getFullTag(qName));
	}

	@Override
	void write(StringBuilder sb) {
		// The value goes out as held, that is, in its written XML form.
		sb.append(' ').append(getFullTag(qName)).append("=\"").append(value).append('"');
	}
}

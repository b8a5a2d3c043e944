/*
 * Holds the root that DefaultHandler sets; a document without a root writes nothing.
 */
package com.tibco.spar.xml.model;

/**
 * A document: its root element.
 */
public class Document extends Node {

	private Element root;

	public Element getRoot() {
		return root;
	}

	public void setRoot(Element root) {
		this.root = root;
	}

	@Override
	void write(StringBuilder sb) {
		if (root != null) {
			root.write(sb);
		}
	}
}

/*
 * Holds the root of a condition tree. The parsing constructor reads only the first child element.
 * and and or fold each new comparison into the existing root.
 */
package com.tibco.plugin.sharepoint.ws.parameters.query;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The Where clause of a CAML query: one root operation, grown by and/or.
 */
public class Where {

	private Operation queryRoot;

	public Where() {
	}

	/** Reads a Where element. */
	public Where(Element xmlNode) throws DocumentException {
		java.util.List<Element> children = xmlNode.elements();
		// An empty Where element leaves the root null, and toXmlNode then writes an empty Where.
		if (!children.isEmpty()) {
			queryRoot = LogicalOperation.parse(children.get(0));
		}
	}

	public Operation getQueryRoot() {
		return queryRoot;
	}

	public Where and(ComparisonOperation operation) {
		// The first call just sets the root. Later calls combine the existing root with the new
		// comparison through CAML.and, and or does the same through CAML.or.
		queryRoot = queryRoot == null ? operation : CAML.and(queryRoot, operation);
		return this;
	}

	public Where or(ComparisonOperation operation) {
		queryRoot = queryRoot == null ? operation : CAML.or(queryRoot, operation);
		return this;
	}

	public Element toXmlNode() {
		Element root = DocumentHelper.createElement("Where");
		if (queryRoot != null) {
			root.add(queryRoot.toXmlNode());
		}
		return root;
	}

	@Override
	public String toString() {
		return toXmlNode().asXML();
	}

	public String toPrettyString() {
		return CAML.toPrettyString(toString());
	}
}

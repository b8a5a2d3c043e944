package com.tibco.plugin.sharepoint.ws.parameters.query;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * A CAML Query element with its Where clause.
 */
public class Query {

	private Where where;

	public Query() {
	}

	/** Reads CAML text: a Query element, or a bare Where element. */
	public Query(String camlText) throws DocumentException {
		// Malformed text throws DocumentException.
		Document doc = DocumentHelper.parseText(camlText);
		Element root = doc.getRootElement();
		// Only a direct Where child is looked for. Without one, where stays null and toString
		// writes an empty Query.
		Element whereNode = root.getName().equals("Where") ? root : root.element("Where");
		if (whereNode != null) {
			where = new Where(whereNode);
		}
	}

	public Where getWhere() {
		return where;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	@Override
	public String toString() {
		// A new element is built on each call, so later changes to where show in the next
		// toString.
		Element root = DocumentHelper.createElement("Query");
		if (where != null) {
			root.add(where.toXmlNode());
		}
		return root.asXML();
	}
}

/*
 * Turns a row element's ows_-prefixed attributes into a map from field name to value, without the
 * prefix and in attribute order. Other attributes are ignored.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMElement;

/**
 * A list item: a z:row element, one ows_ attribute a field.
 */
public class SPListItem {

	private Map<String, String> values = new LinkedHashMap<String, String>();

	public SPListItem(OMElement row) {
		Iterator<?> it = row.getAllAttributes();
		while (it.hasNext()) {
			OMAttribute attr = (OMAttribute) it.next();
			String name = attr.getLocalName();
			// ows_Title="Report" is stored under the key Title; substring(4) removes the
			// four-character prefix.
			if (name.startsWith("ows_")) {
				values.put(name.substring(4), attr.getAttributeValue());
			}
		}
	}

	public String getFieldValue(String fieldName) {
		return values.get(fieldName);
	}

	/**
	 * Looks up by the field's internal Name, not its display name.
	 */
	public String getFieldValue(SPField field) {
		return getFieldValue(field.getName());
	}

	public int getId() {
		String id = getFieldValue("ID");
		// A missing ID gives 0. A non-numeric ID throws NumberFormatException.
		return id == null ? 0 : Integer.parseInt(id);
	}
}

/*
 * Turns each child element of the results into a table row, and each attribute into a value in the
 * column of that name. A column is added when a new name first appears.
 */
package com.tibco.plugin.sharepoint.ws.result;

import java.util.Iterator;

import org.apache.axiom.om.OMAttribute;
import org.apache.axiom.om.OMElement;

/**
 * The result of QuerySiteDataEx: rows of attributes (one a column), read into a table.
 */
public class SPQuerySiteDataResult {

	private final DataTable table = new DataTable();

	public SPQuerySiteDataResult(OMElement results) {
		Iterator<?> it = results.getChildElements();
		while (it.hasNext()) {
			OMElement rowNode = (OMElement) it.next();
			// A row without some attribute simply has no value for it, so getValueString returns
			// null for that column.
			DataRow row = table.newRow();
			Iterator<?> attrs = rowNode.getAllAttributes();
			while (attrs.hasNext()) {
				OMAttribute attr = (OMAttribute) attrs.next();
				row.setValue(table.addColumn(attr.getLocalName()), attr.getAttributeValue());
			}
		}
	}

	public DataTable getTable() {
		return table;
	}
}

package com.tibco.plugin.sharepoint.ws.om.objects;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * The items GetListItems returned: listitems/rs:data/z:row, with the next page's position.
 */
public class SPListItemCollection extends ArrayList<SPListItem> {

	private static final long serialVersionUID = 1L;

	private String nextPaging;

	public SPListItemCollection(OMElement listItems) {
		Iterator<?> it = listItems.getChildElements();
		while (it.hasNext()) {
			OMElement data = (OMElement) it.next();
			// Matched by local name only, so the rs prefix does not matter. Every data child adds
			// its rows, and the last one's paging position wins.
			if (!data.getLocalName().equals("data")) {
				continue;
			}
			nextPaging = data.getAttributeValue(new QName("ListItemCollectionPositionNext"));
			Iterator<?> rows = data.getChildElements();
			while (rows.hasNext()) {
				OMElement row = (OMElement) rows.next();
				if (row.getLocalName().equals("row")) {
					add(new SPListItem(row));
				}
			}
		}
	}

	/** The position of the next page; empty on the last page. */
	public String getNextPaging() {
		// Null is mapped to "" so callers can page until the position is empty.
		return nextPaging == null ? "" : nextPaging;
	}
}

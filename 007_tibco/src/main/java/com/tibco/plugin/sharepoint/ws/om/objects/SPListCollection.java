package com.tibco.plugin.sharepoint.ws.om.objects;

import com.tibco.plugin.sharepoint.ws.om.enums.SPListCatalog;

import java.util.ArrayList;

/**
 * Lists of a web.
 */
public class SPListCollection extends ArrayList<SPList> {

	private static final long serialVersionUID = 1L;

	/** The lists ordered by catalog, in the catalogs' order. */
	public SPListCollection getCatalogLists() {
		SPListCollection lists = new SPListCollection();
		// Lists come out grouped in SPListCatalog.Catalogs order and keep their own order within
		// each catalog. A list whose catalog is not in Catalogs is dropped.
		for (String catalog : SPListCatalog.Catalogs) {
			for (SPList list : this) {
				if (catalog.equals(list.getCatalog())) {
					lists.add(list);
				}
			}
		}
		return lists;
	}
}

package com.tibco.plugin.sharepoint.ui;

import com.tibco.plugin.sharepoint.activities.SharePointMetaDataRepo;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;

/**
 * Generator window of the Select List Item activity: the Where clause over one list's fields, as
 * the Query activity's window builds it.
 */
public class SelectCAMLGeneratorJFrame extends QueryCAMLGeneratorJFrame {

	private static final long serialVersionUID = 1L;

	public SelectCAMLGeneratorJFrame(SharePointMetaDataRepo repo, String listName, SPConnection connection, String camlText) {
		// All arguments pass unchanged to the Query activity's window, which does all the work.
		super(repo, listName, connection, camlText);
	}
}

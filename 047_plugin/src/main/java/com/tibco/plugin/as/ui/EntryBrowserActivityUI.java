/*
 * Entry browser activity that supplies its designer type string and uses an EntryBrowserResourceUI
 * bound to itself as its base resource.
 */
package com.tibco.plugin.as.ui;

public class EntryBrowserActivityUI extends EventSourceBaseUI {

	public static final String AS_BROWSE_ENTRIES_STARTER_TYPE = "ae.activities.EntryBrowserActivity";

	public String getResourceType() {
		return AS_BROWSE_ENTRIES_STARTER_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new EntryBrowserResourceUI(this);
	}
}

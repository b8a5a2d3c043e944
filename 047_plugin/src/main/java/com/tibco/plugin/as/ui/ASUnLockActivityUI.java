/*
 * Unlock activity that supplies its designer type string and uses an ASBaseWithOptionsUI bound to
 * itself as its base resource form, just as put and take do.
 */
package com.tibco.plugin.as.ui;

public class ASUnLockActivityUI extends ASBaseActivityUI {

	private static final long serialVersionUID = 1L;

	public static final String AS_UNLOCK_ACTIVITY_TYPE = "ae.activities.ASUnLockActivity";

	public String getResourceType() {
		return AS_UNLOCK_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new ASBaseWithOptionsUI(this);
	}
}

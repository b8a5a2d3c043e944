/*
 * Space-clear activity that supplies its designer type string and uses a plain SpaceResourceUI
 * bound to itself as its base resource form.
 */
package com.tibco.plugin.as.ui;

public class ASSpaceClearActivityUI extends ASBaseActivityUI {

	public static final String AS_SPACE_CLEAR_ACTIVITY_TYPE = "ae.activities.ASSpaceClearActivity"; 

	public String getResourceType() {
		return AS_SPACE_CLEAR_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new SpaceResourceUI(this);
	}

}

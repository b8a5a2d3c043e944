/*
 * Space-size activity that supplies its designer type string and uses a plain SpaceResourceUI
 * bound to itself as its base resource form.
 */
package com.tibco.plugin.as.ui;

public class ASSpaceSizeActivityUI extends ASBaseActivityUI {

	public static final String AS_SPACE_SIZE_ACTIVITY_TYPE = "ae.activities.ASSpaceSizeActivity"; 

	public String getResourceType() {
		return AS_SPACE_SIZE_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new SpaceResourceUI(this);
	}

}

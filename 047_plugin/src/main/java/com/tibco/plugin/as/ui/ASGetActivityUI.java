/*
 * Get activity built on the plain SpaceResourceUI helper, so it has the shared space fields
 * without the lock and option fields of ASBaseWithOptionsUI.
 */
package com.tibco.plugin.as.ui;

public class ASGetActivityUI extends ASBaseActivityUI
{
	public static final String AS_GET_ACTIVITY_TYPE = "ae.activities.ASGetActivity";

	public String getResourceType()
	{
		return AS_GET_ACTIVITY_TYPE;
	}
	
	protected SpaceResourceUI createBaseResource()
	{
		return new SpaceResourceUI(this);
	}

}

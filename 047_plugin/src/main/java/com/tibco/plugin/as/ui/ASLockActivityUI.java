/*
 * Lock activity built on ASBaseWithOptionsUI, which checks for this type and leaves isLock,
 * isUnlock and isRoute off its Advanced form.
 */
package com.tibco.plugin.as.ui;

public class ASLockActivityUI extends ASBaseActivityUI
{
	private static final long serialVersionUID = 1L;
	public static final String AS_LOCK_ACTIVITY_TYPE = "ae.activities.ASLockActivity";
	

	public String getResourceType()
	{
		return AS_LOCK_ACTIVITY_TYPE;
	}
	
	protected SpaceResourceUI createBaseResource()
	{
		return new ASBaseWithOptionsUI(this);
	}
	
}

/*
 * Take activity that supplies its designer type string and uses an ASBaseWithOptionsUI bound to
 * itself as its base resource form.
 */
package com.tibco.plugin.as.ui;

public class ASTakeActivityUI extends ASBaseActivityUI {

	public static final String AS_TAKE_ACTIVITY_TYPE = "ae.activities.ASTakeActivity"; 

	public String getResourceType() {
		return AS_TAKE_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new ASBaseWithOptionsUI(this);
	}

}

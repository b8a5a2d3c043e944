/*
 * Put activity that supplies its designer type string and uses an ASBaseWithOptionsUI bound to
 * itself as its base resource form.
 */
package com.tibco.plugin.as.ui;

public class ASPutActivityUI extends ASBaseActivityUI {

	public static final String AS_PUT_ACTIVITY_TYPE = "ae.activities.ASPutActivity"; 

	public String getResourceType() {
		return AS_PUT_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new ASBaseWithOptionsUI(this);
	}

}

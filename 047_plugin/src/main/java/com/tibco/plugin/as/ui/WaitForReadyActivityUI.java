/*
 * Defines the Wait For Space Ready resource. It reports its resource type, reuses the
 * space-connection form of ASBaseActivityUI, and adds one numeric wait setting that defaults to
 * -1.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Panel of Wait For Space Ready: the space connection and how long to wait (ms; -1: until ready).
 */
public class WaitForReadyActivityUI extends ASBaseActivityUI {
	public static final String AS_WAIT_FOR_READY_ACTIVITY_TYPE = "ae.activities.WaitForReadyActivity";
	public static final String WAIT_FOR_READY = "waitForReady";
	public static final ExpandedName WAIT_FOR_READY_EN = ExpandedName.makeName(WAIT_FOR_READY);

	public String getResourceType() {
		return AS_WAIT_FOR_READY_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new SpaceResourceUI(this);
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		// The field accepts values from -1 through Long.MAX_VALUE, so the -1 written in initModel
		// is the smallest value it allows.
		form.addField(new NumericFormField(WAIT_FOR_READY, getPropertyDisplayName(WAIT_FOR_READY), -1L, Long.MAX_VALUE, 13));
	}

	protected void initModel() throws Exception {
		super.initModel();
		// The value is stored as a string and set after the inherited defaults, so every new
		// activity starts with -1.
		setValue(WAIT_FOR_READY, "-1");
	}
}

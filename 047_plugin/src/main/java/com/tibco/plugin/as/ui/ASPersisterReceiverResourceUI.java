/*
 * Designer resource form for a persister receiver that adds one numeric wait4response field to the
 * inherited advanced form. Every other override hands the call to SpaceResourceUI; two of them
 * first print a trace line.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.processapi.BWResource;

import java.util.ArrayList;

public class ASPersisterReceiverResourceUI extends SpaceResourceUI {

	public ASPersisterReceiverResourceUI(BWResource resource) {
		super(resource);
	}

	public void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}

	public boolean wantsAdvancedConfigView() {
		return false;
	}

	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
		super.buildAdvancedForm(form, doc);
		String waitTimeValue = resource
				.getPropertyDisplayName("wait4response");
		// The field is bound to the wait4response property and accepts values from 8000 up to
		// Long.MAX_VALUE.
		NumericFormField waitTime = new NumericFormField(
				"wait4response", waitTimeValue,
				8000L,
				Long.MAX_VALUE, 13);
		form.addField(waitTime);
	}

	public void initModel() throws Exception {
		System.out.println("initModel()");
		super.initModel();
	}

	public void fieldChanged(FieldChangeEvent event) {
		System.out.println("fieldChanged");
		super.fieldChanged(event);
	}

	/**
	 * updateUI runs after the superclass has finished its inspect handling, so the refresh sees
	 * that state.
	 */
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		updateUI();
	}

	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
	}

	public void updateUI() {
		super.updateUI();
	}

}

/*
 * Resource form for a router receiver that adds no fields of its own. Every override calls the
 * SpaceResourceUI version; initModel and fieldChanged also print a trace line, and afterInspect
 * follows the superclass call with updateUI.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.processapi.BWResource;

import java.util.ArrayList;

public class ASRouterReceiverResourceUI extends SpaceResourceUI {
	public ASRouterReceiverResourceUI(BWResource resource) {
		super(resource);
	}

	public void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}

	/**
	 * Reports that there is no advanced view, although buildAdvancedForm still delegates to the
	 * superclass.
	 */
	public boolean wantsAdvancedConfigView() {
		return false;
	}

	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
		super.buildAdvancedForm(form, doc);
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
	 * updateUI runs only after the superclass inspect handling has completed.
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

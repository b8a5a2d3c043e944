/*
 * Resource UI that passes each hook to SpaceResourceUI. It differs only in turning off the
 * advanced configuration view and in refreshing the UI after inspection.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.processapi.BWResource;

import java.util.ArrayList;

public class MemberInvocableReceiverResourceUI  extends SpaceResourceUI {
	public MemberInvocableReceiverResourceUI(BWResource resource) {
		super(resource);
	}
	
	public void addProperties(ArrayList properties) {
		super.addProperties(properties);
	}
	
	/**
	 * Returning false turns off the advanced configuration view for this resource.
	 */
	public boolean wantsAdvancedConfigView() {
		return false;
	}
	
	public void buildAdvancedForm(ConfigForm configForm, DesignerDocument document) {
		super.buildAdvancedForm(configForm, document);
	}
	
	public void initModel() throws Exception {
		super.initModel();
	}
	
	public void fieldChanged(FieldChangeEvent event) {
		super.fieldChanged(event);
	}
	
	public void afterInspect(DesignerDocument document) {
		super.afterInspect(document);
		// Refreshes the UI once the superclass has finished its inspection handling.
		updateUI();
	}

	public void afterClose(DesignerDocument document) {
		super.afterClose(document);
	}

	public void updateUI() {
		super.updateUI();
	}
}

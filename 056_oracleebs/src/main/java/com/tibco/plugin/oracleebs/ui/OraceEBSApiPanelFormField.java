/*
 * A form with a label, built entirely by the SimpleForm constructor.
 */
package com.tibco.plugin.oracleebs.ui;

import com.tibco.ae.designerapi.forms.SimpleForm;

public class OraceEBSApiPanelFormField extends SimpleForm {

	public OraceEBSApiPanelFormField(String labelName) {
		super(labelName);
		
	}

}

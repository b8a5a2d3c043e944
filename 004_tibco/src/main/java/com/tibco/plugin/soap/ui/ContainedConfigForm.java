/*
 * Config form that starts empty: it removes what the parent constructor added. It also keeps a
 * separate list of fields added without a name.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;

import java.util.ArrayList;

import javax.swing.JPanel;

public class ContainedConfigForm extends ConfigForm {
	private ArrayList mxNonLabelFields;


	public ContainedConfigForm(String mxName) {
		super(mxName);

		super.removeAll();
		mxNonLabelFields = new ArrayList();
		createView();
	}

	public void createView() {
		JPanel panel = new JPanel();
		int c[] = { 0, 5, 0 };
	}

	public void addField( ConfigFormField mxField ) {
		super.addField( mxField );

		// Fields with a null or empty name are recorded in mxNonLabelFields as well as added to
		// the form.
		if (mxField.getName() == null || mxField.getName().length() == 0) {
			mxNonLabelFields.add( mxField );
		}
	}

}

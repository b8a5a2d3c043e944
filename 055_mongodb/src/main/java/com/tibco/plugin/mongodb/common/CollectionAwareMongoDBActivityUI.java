/*
 * Adds a collection name text field to an activity's configuration form, after the fields that
 * BaseMongoDBActivityUI builds, and lets the field switch to global variable mode. The form's
 * validator is a GenericConfigurationFormValidator bound to this resource, so its checks can
 * resolve global variables. addProperties registers the collection name after the base properties.
 */
package com.tibco.plugin.mongodb.common;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public abstract class CollectionAwareMongoDBActivityUI
		extends BaseMongoDBActivityUI {
	/**
	 * This is both the form field name and the property name, and the validator finds the field by
	 * this constant, so changing it changes both.
	 */
	public final static String FLD_COLLECTION_NAME = "CollectionName";
	public final static ExpandedName FLD_COLLECTION_NAME_EXP_NAME = ExpandedName
			.makeName(FLD_COLLECTION_NAME);

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		TextFormField collectionName = new TextFormField(FLD_COLLECTION_NAME,
				getPropertyDisplayName(FLD_COLLECTION_NAME));
		collectionName.setGVarModeToggleButtonVisible(true);
		form.addField(collectionName);
		GenericConfigurationFormValidator formValidator = new GenericConfigurationFormValidator();
		// The validator resolves global variables against this resource, so it must be set before
		// the form is checked.
		formValidator.setResource(this);
		form.setConfigFormValidator(formValidator);
	}

	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);
		list.add(FLD_COLLECTION_NAME);
	}
}

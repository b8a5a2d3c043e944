/*
 * Adds one setting, a reference to a metaspace resource, to each transaction activity built on
 * this class. addProperties declares the property name, and buildConfigurationForm puts a
 * reference field for it on the form after the inherited fields.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

/**
 * Panel of the transaction activities (Begin, Commit, Rollback): the metaspace the transaction
 * runs in.
 */
public abstract class TransactionBaseActivityUI extends BWActivityResource {
	/**
	 * This one string is both the stored property name and the form field's property, which keeps
	 * addProperties and the field linked. AS_METASPACE_REF_EN is the same name as an ExpandedName.
	 */
	public static final String AS_METASPACE_REF = "metaspace";
	public static final ExpandedName AS_METASPACE_REF_EN = ExpandedName.makeName(AS_METASPACE_REF);

	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
		// The name is appended after the inherited properties, so the metaspace reference is
		// stored alongside them.
		properties.add(AS_METASPACE_REF);
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		// The label comes from a display-property key, not from the property name.
		ReferenceURIFormField metaspaceField = new ReferenceURIFormField(AS_METASPACE_REF,
				AEResourceUtils.getDisplayNameForProperty("ae.activities.ASDisplayProperties.metaspace"));
		// Only metaspace resources can be chosen, and a choice is required.
		metaspaceField.addFilter(new ResourceTypeTreeFilter("ae.shared.ASMetaspaceResource"));
		metaspaceField.setRequired(true);
		form.addField(metaspaceField);
	}
}

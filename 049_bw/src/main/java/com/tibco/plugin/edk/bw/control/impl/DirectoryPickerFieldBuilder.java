/*
 * Generates the Java source fragments for a directory picker: one import, a private field, the
 * delegate's bindings and creation code between label, tooltip and binding-field lines. All
 * fragments accumulate in the BWControl of the single ControlBuilder, which getResult logs and
 * returns.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class DirectoryPickerFieldBuilder implements IControlBuilder {

	private ControlBuilder controlBuilder = null;

	public DirectoryPickerFieldBuilder(String actviityName, String reourceName,
			DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(actviityName, reourceName, attribute, basePackageName);
	}
	
	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		// The directory picker is declared with the FilePickerField type;
		// createDirectoryPickerField below is assigned to it.
		controlBuilder.getBWControl().addImportPackage("import com.tibco.bw.design.field.FilePickerField;");
	}
	
	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				"private FilePickerField "
						+ TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName()) + ";");
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		controlBuilder.buildBasicBinding();
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		// The label text "File Name" is fixed here and does not come from the attribute.
		controlBuilder.getBWControl().addControlCreate(
				TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ " = BWFieldFactory.getInstance().createDirectoryPickerField(parent, \"File Name\");");
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}

}

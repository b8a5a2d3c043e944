/*
 * Emits Java source text for an SWT Spinner bound to one DkAttribute. It combines ControlBuilder's
 * model-property import, definition and binding steps with a Spinner field declaration and a
 * createSpinner statement. In buildControl the label is emitted first, then the spinner, then the
 * tooltip and attribute binding field.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class SpinnerBuilder implements IControlBuilder {
	private ControlBuilder controlBuilder = null;
	
	public SpinnerBuilder(String aliasName, String resourceName, DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(aliasName, resourceName, attribute, basePackageName);
	}
	
	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.widgets.Spinner;");
		// SWT is imported because the generated createSpinner call passes SWT.BORDER.
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.SWT;");
	}

	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		
		controlBuilder.getBWControl().addDefinition(
				new StringBuilder("private Spinner ").append(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(";").toString());
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		controlBuilder.buildBasicBinding();
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		
		String attributeName = controlBuilder.getAttribute().getAttributeName();
		// Assigns the Spinner declared in buildDefinition; both are named by lowerCamelCase of the
		// same attribute name, so the two must agree.
		controlBuilder.getBWControl().addControlCreate(
				new StringBuilder(TemplateUtils.lowerCamelCase(attributeName)).append(" = BWFieldFactory.getInstance().createSpinner(parent, 2, SWT.BORDER);").toString());
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}
}

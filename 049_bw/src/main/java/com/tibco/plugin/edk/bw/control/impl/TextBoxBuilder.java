/*
 * Emits Java source text for an SWT Text box bound to one DkAttribute. It combines
 * ControlBuilder's model-property import, definition and binding steps with a Text field
 * declaration and a createTextBox statement. In buildControl the label comes first, then the
 * creation line, then the tooltip and attribute binding field.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class TextBoxBuilder implements IControlBuilder {
	private ControlBuilder controlBuilder = null;
	public TextBoxBuilder(String aliasName, String resourceName, DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(aliasName, resourceName, attribute, basePackageName);
	}
	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		// Text is imported because the generated field declaration names that type.
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.widgets.Text;");
	}

	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				new StringBuilder("private Text ").append(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(";").toString());
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		controlBuilder.buildBasicBinding();
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		// Assigns the Text field declared in buildDefinition; both use lowerCamelCase of the same
		// attribute name, so they must agree for the generated code to compile.
		controlBuilder.getBWControl().addControlCreate(
				new StringBuilder(TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())).append(" = BWFieldFactory.getInstance().createTextBox(parent);").toString());
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}
}

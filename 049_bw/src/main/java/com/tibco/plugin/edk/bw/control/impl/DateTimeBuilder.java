/*
 * Generates the Java source fragments for an SWT DateTime control: imports, a private DateTime
 * field, the delegate's bindings, and a creation line between label, tooltip and binding-field
 * code. Every piece is appended to the BWControl held by the single ControlBuilder, which
 * getResult logs and returns.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class DateTimeBuilder implements IControlBuilder {

	private ControlBuilder controlBuilder = null;

	public DateTimeBuilder(String actviityName, String reourceName,
			DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(actviityName, reourceName, attribute, basePackageName);
	}

	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.widgets.DateTime;");
		// SWT is imported because the generated creation call passes SWT.BORDER.
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.SWT;");
	}
    @Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				"private DateTime "
						+ TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName()) + ";");
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		// Model-property binding comes first and basic binding second, with no special case for
		// model properties.
		controlBuilder.buildBasicBinding();
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		// The variable name matches the DateTime field from buildDefinition because both use the
		// same lower-camel-cased attribute name.
		controlBuilder.getBWControl().addControlCreate(
				TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ " = BWFieldFactory.getInstance().createDateTime(parent, SWT.BORDER);");
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}

}

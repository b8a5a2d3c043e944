/*
 * Generates the Java source fragments for a push button in a generated property section: SWT
 * imports, a private Button field, the basic binding, and creation code that lays out the button
 * and attaches an empty selection-listener stub. Every method writes through the one
 * ControlBuilder delegate into its BWControl, which getResult logs and returns.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class ButtonBuilder implements IControlBuilder {

	private ControlBuilder controlBuilder = null;

	public ButtonBuilder(String actviityName, String reourceName,
			DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(actviityName, reourceName, attribute, basePackageName);
	}

	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		// SelectionAdapter, SelectionEvent and GridData are imported because buildControl emits
		// code that uses them.
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.widgets.Button;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.events.SelectionAdapter;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.events.SelectionEvent;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.swt.layout.GridData;");
	}
	
	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				"private Button "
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
		// Computed once because the field name is reused in the creation, layout and listener
		// lines below.
		String attributeName = TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName());
		// The attribute's control label is inserted between quotes as it stands and passed as both
		// the second and the third argument.
		controlBuilder.getBWControl().addControlCreate(
				attributeName
				+ " = BWFieldFactory.getInstance().createButton(parent, \""
				+ controlBuilder.getAttribute().getControlLabel()
				+ "\", \"" + controlBuilder.getAttribute().getControlLabel() + "\", null);");
		
		// The layout variable is the field name plus "GD", so a field named runButton gets
		// runButtonGD; horizontalSpan 2 makes the button take two grid columns.
		controlBuilder.getBWControl().addControlCreate(
				"GridData " + attributeName + "GD = new GridData();");
		controlBuilder.getBWControl().addControlCreate(
				attributeName + "GD.horizontalSpan = 2;");
		controlBuilder.getBWControl().addControlCreate(
				attributeName + ".setLayoutData(" + attributeName + "GD);");

		
		
		// The listener body holds only the begin and end custom-code markers, so the generated
		// handler does nothing until it is filled in.
		controlBuilder.getBWControl().addControlCreate(
				attributeName + ".addSelectionListener(new SelectionAdapter() {");
		
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public void widgetSelected(SelectionEvent e) {");
		controlBuilder.getBWControl().addControlCreate("        // begin-custom-code.");
		controlBuilder.getBWControl().addControlCreate("        // add your own business code here");
		controlBuilder.getBWControl().addControlCreate("        // end-custom-code");
		controlBuilder.getBWControl().addControlCreate("    }");
		controlBuilder.getBWControl().addControlCreate("});");
		
		// Requested after the listener block, so tooltip and binding-field code come last in the
		// creation lines.
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}

}

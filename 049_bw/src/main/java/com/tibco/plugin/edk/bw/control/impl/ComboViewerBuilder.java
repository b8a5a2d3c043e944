/*
 * Generates the Java source fragments for a combo viewer: imports, a private CustomComboViewer, a
 * custom-viewer binding and creation code that fills the viewer with fixed string choices. The
 * choices come from the attribute's comma-separated control value, turned into a quoted Java array
 * literal. All fragments accumulate in the BWControl of the single ControlBuilder, which getResult
 * logs and returns.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.ecore.EcoreHelper;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class ComboViewerBuilder implements IControlBuilder {

	private ControlBuilder controlBuilder = null;

	public ComboViewerBuilder(String actviityName, String reourceName,
			DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(actviityName, reourceName, attribute, basePackageName);
	}

	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		controlBuilder.getBWControl().addImportPackage("import com.tibco.bw.design.field.viewer.CustomComboViewer;");
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.jface.viewers.ArrayContentProvider;");
	}
	
	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				"private CustomComboViewer "
						+ TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName()) + ";");
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		// Uses bindCustomViewer with the property update strategy; the alias is capitalised by
		// hand, so alias "myAct" yields "MyActPackage.Literals." plus the feature ID, and an empty
		// alias makes substring throw.
		controlBuilder.getBWControl()
				.addBinding("getBindingManager().bindCustomViewer("
						+ TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ ", getInput(), "
						+ controlBuilder.getAliasName().substring(0, 1).toUpperCase()
						+ controlBuilder.getAliasName().substring(1)
						+ "Package.Literals."
						+ EcoreHelper.getFeatureID(null, controlBuilder.getResourceName(),
								controlBuilder.getAttribute().getAttributeName())
						+ ", BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null); ");
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		// Holds the comma-separated quoted items placed inside new String[]{...} below.
		String value = "";
		String params = controlBuilder.getAttribute().getControlValue();
		if (params != null && params.length() > 0) {
			// Items are neither trimmed nor escaped: "a,b" gives "a","b" and "a, b" gives "a","
			// b". Trailing empty items are dropped by split, so "," alone yields an empty array
			// and value stays "", giving new String[]{}.
			String[] values = params.split(",");
			if (values != null && values.length > 0) {
				for (int i = 0; i < values.length; i++) {
					// The last item gets no trailing comma, so the generated array literal has
					// none.
					if (i + 1 == values.length) {
						value += "\"" + values[i] + "\"";
					} else {
						value += "\"" + values[i] + "\",";
					}
				}
			}
		} else {
			// A null or empty control value falls back to two placeholder choices.
			value = "\"defaultValue1\", \"defaultValue2\"";
		}
		controlBuilder.getBWControl().addControlCreate(
				TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ " = BWFieldFactory.getInstance().createComboViewer(parent);");
		controlBuilder.getBWControl().addControlCreate(
				TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ ".setContentProvider(new ArrayContentProvider());");
		// ArrayContentProvider takes the array as input, so each string becomes one combo entry.
		controlBuilder.getBWControl().addControlCreate(
				TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ ".setInput(new String[]{" + value + "});");
		
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}

}

/*
 * Generates the Java source fragments for an activity-reference field in a generated property
 * section: import lines, a private field, a binding statement and the widget-creation code. Each
 * method first asks the shared ControlBuilder delegate for its model-property piece, then appends
 * its own lines to the delegate's single BWControl, so the fragments build up there. getResult
 * logs that BWControl and returns it.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.ecore.EcoreHelper;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

public class ActivityReferenceFieldBuilder implements IControlBuilder {

	/**
	 * Created once in the constructor and used by every method, so all generated text lands in the
	 * same BWControl.
	 */
	private ControlBuilder controlBuilder = null;

	public ActivityReferenceFieldBuilder(String actviityName, String reourceName,
			DkAttribute attribute, String basePackageName) {
		this.controlBuilder = new ControlBuilder(actviityName, reourceName, attribute, basePackageName);
	}

	@Override
	public void buildImportPackage() {
		controlBuilder.buildModelPropertyImportPackage();
		controlBuilder.getBWControl().addImportPackage("import com.tibco.bw.design.field.ActivityReferenceField;");
		// IFilter is needed because buildControl emits an anonymous IFilter class.
		controlBuilder.getBWControl().addImportPackage("import org.eclipse.jface.viewers.IFilter;");
		
	}
	
	@Override
	public void buildDefinition() {
		controlBuilder.buildModelPropertyDefinition();
		controlBuilder.getBWControl().addDefinition(
				"private ActivityReferenceField "
						+ TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName()) + ";");
	}

	@Override
	public void buildBinding() {
		controlBuilder.buildModelPropertyBinding();
		// For a model property, only the delegate's binding from the line above is kept and no
		// field binding is emitted.
		if (controlBuilder.getAttribute().isModelProperty()) {
			return;
		}
		// The alias is capitalised by hand to form the package class name, so alias "myAct" gives
		// "MyActPackage.Literals." followed by the feature ID; an empty alias makes substring
		// throw. The activity-specific update strategy is used instead of the delegate's basic
		// binding.
		controlBuilder.getBWControl().addBinding(
				"getBindingManager().bind("
						+ TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ ", "
						+ controlBuilder.getAliasName().substring(0, 1).toUpperCase()
						+ controlBuilder.getAliasName().substring(1)
						+ "Package.Literals."
						+ EcoreHelper.getFeatureID(null, controlBuilder.getResourceName(),
								controlBuilder.getAttribute().getAttributeName())
						+ ", " + "getInput(), BWFieldFactory.getInstance().getActivityTargetToModelUpdateValueStrategy(), null);");
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		// Emits an anonymous IFilter whose select, as generated, returns false and holds only the
		// custom-code markers for the user to fill in.
		controlBuilder.getBWControl().addControlCreate(
				TemplateUtils.lowerCamelCase(controlBuilder.getAttribute().getAttributeName())
						+ " = BWFieldFactory.getInstance().createActivityReferenceField(parent, new IFilter() {");
		controlBuilder.getBWControl().addControlCreate("    @Override");
		controlBuilder.getBWControl().addControlCreate("    public boolean select(Object toTest) {");
		controlBuilder.getBWControl().addControlCreate("        // begin-custom-code.");
		controlBuilder.getBWControl().addControlCreate("        // add your own business code here");
		controlBuilder.getBWControl().addControlCreate("        // end-custom-code");
		controlBuilder.getBWControl().addControlCreate("        return false;");
		controlBuilder.getBWControl().addControlCreate("    }");
		controlBuilder.getBWControl().addControlCreate("});");

		// Tooltip and binding-field lines are requested after the filter block, so they follow it
		// in the generated code.
		controlBuilder.buildToolTip();
		controlBuilder.buildAttributeBindingField();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}

}

/*
 * Emits Java source text for a property-field control bound to one DkAttribute, appending import
 * lines, member declarations, a data-binding statement and control-creation statements to the
 * BWControl held by a wrapped ControlBuilder. buildDefinition and buildControl both look up the
 * attribute's control value in SharedResourceManager. As a result, the generated
 * createPropertyField call names the same QName constant that the definitions declare. getResult
 * logs and returns the accumulated BWControl.
 */
package com.tibco.plugin.edk.bw.control.impl;

import com.tibco.plugin.edk.bw.control.BWControl;
import com.tibco.plugin.edk.bw.control.ControlBuilder;
import com.tibco.plugin.edk.bw.control.IControlBuilder;
import com.tibco.plugin.edk.bw.ecore.EcoreHelper;
import com.tibco.plugin.edk.bw.resource.SharedResourceInfo;
import com.tibco.plugin.edk.bw.resource.SharedResourceManager;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

import java.util.Set;

public class PropertyFieldBuilder implements IControlBuilder {
	/**
	 * Every fragment this builder generates is collected through this one delegate, which also
	 * carries the alias, resource name and attribute given to the constructor.
	 */
	private ControlBuilder controlBuilder;

	public PropertyFieldBuilder(String aliasName, String resourceName,
			DkAttribute attribute, String basePackageName) {
		controlBuilder = new ControlBuilder(aliasName, resourceName, attribute,
				basePackageName);
	}

	@Override
	public void buildImportPackage() {
		controlBuilder.addModelPackageImportPackages();
		// QName is imported because buildDefinition emits a QName constant; these import strings
		// go straight into the collection from getImportPackages rather than through
		// addImportPackage.
		controlBuilder.getBWControl().getImportPackages()
				.add("import javax.xml.namespace.QName;");
		controlBuilder.getBWControl().getImportPackages()
				.add("import com.tibco.bw.design.field.PropertyField;");
		controlBuilder.getBWControl().getImportPackages()
				.add("import com.tibco.bw.design.util.BWDesignConstants;");
	}

	@Override
	public void buildDefinition() {
		// definitions is a Set, so an identical declaration string is stored only once.
		Set<String> definitions = controlBuilder.getBWControl().getDefinitions();
		DkAttribute attribute = controlBuilder.getAttribute();
		String controlValue = attribute.getControlValue();
		// The result is dereferenced without a null check, so the control value must resolve to
		// shared-resource info at this point.
		SharedResourceInfo sri = SharedResourceManager.getSharedResources(controlValue);
		// Produces a line of the form protected static final QName <qnameId> = new
		// QName(<qnameStr>); with both parts taken verbatim from the shared-resource info.
		definitions.add(new StringBuilder("protected static final QName ").append(sri.getQnameId()
				).append(" = new QName(").append(sri.getQNameStr()).append(");").toString());
		definitions.add(new StringBuilder("private PropertyField ").append(TemplateUtils.lowerCamelCase(
				attribute.getAttributeName())).append(";").toString());
	}

	@Override
	public void buildBinding() {
		// Only the first character of the alias is upper-cased, so alias http gives
		// HttpPackage.Literals.<feature>. An empty alias makes substring(0, 1) throw
		// StringIndexOutOfBoundsException. The bind uses the property target-to-model update
		// strategy and passes null as the last argument.
		controlBuilder.getBWControl().addBinding(
				new StringBuilder("getBindingManager().bind(").append(
						TemplateUtils.lowerCamelCase(controlBuilder
								.getAttribute().getAttributeName()))
						.append(", ").append(
								controlBuilder.getAliasName().substring(0, 1)
										.toUpperCase()).append(
								controlBuilder.getAliasName().substring(1))
						.append("Package.Literals.").append(
								EcoreHelper.getFeatureID(null,
										controlBuilder.getResourceName(),
										controlBuilder.getAttribute()
												.getAttributeName()))
						.append(", getInput(), BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);")
						.toString());
	}

	@Override
	public void buildControl() {
		controlBuilder.buildLabel();
		DkAttribute attribute = controlBuilder.getAttribute();
		SharedResourceInfo sri = SharedResourceManager.getSharedResources(attribute.getControlValue());
		String attributeName = attribute.getAttributeName();

		// The third argument is the same qnameId used for the constant in buildDefinition, so the
		// generated code compiles only when both fragments are emitted together.
		controlBuilder.getBWControl().addControlCreate(
				new StringBuilder(TemplateUtils.lowerCamelCase(attributeName))
						.append(" = BWFieldFactory.getInstance().createPropertyField(parent, BWDesignConstants.PROPERTY, ")
						.append(sri.getQnameId()).append(");")
						.toString());
		// The default prefix uses camelCase of the attribute name, while the variable itself uses
		// lowerCamelCase.
		controlBuilder.getBWControl().addControlCreate(
				new StringBuilder(TemplateUtils.lowerCamelCase(attributeName))
						.append(".setDefaultPropertyPrefix(\"")
						.append(TemplateUtils.camelCase(attributeName))
						.append("\");").toString());
		controlBuilder.buildToolTip();
	}

	@Override
	public BWControl getResult() {
		controlBuilder.logResult();
		return controlBuilder.getBWControl();
	}
}

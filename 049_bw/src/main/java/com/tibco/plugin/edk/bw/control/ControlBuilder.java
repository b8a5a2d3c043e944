/*
 * Generates Java source lines for one attribute's control and adds them to its own BWControl. Each
 * build method checks the attribute and then adds imports, field declarations, binding calls or
 * creation statements. An attribute that is a model property gets an AttributeBindingField named
 * with an "ABF" suffix. Any other attribute is bound through the control variable directly.
 * Generated names come from the alias (capitalised, plus "Package"), the resource name and the
 * attribute name. The order in which callers invoke the creation methods is the order the
 * statements appear.
 */
package com.tibco.plugin.edk.bw.control;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.ecore.EcoreHelper;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

import java.util.ArrayList;

/**
 * @Description: Contains details that can be used by components and below
 *               builders. Every kind of builds will have customized methods for
 *               build specific functions.
 * 
 **/

public class ControlBuilder {
	private String aliasName;
	private String resourceName;
	private String basePackageName;
	private DkAttribute attribute;

	/**
	 * One BWControl per builder; every build method adds to this same instance.
	 */
	private BWControl bwControl = new BWControl();

	/**
	 * aliasName must be non-empty, because the import and binding methods take substring(0, 1) of
	 * it.
	 */
	public ControlBuilder(String aliasName, String resourceName, DkAttribute attribute, String basePackageName) {

		this.aliasName = aliasName;
		this.resourceName = resourceName;
		this.attribute = attribute;
		this.basePackageName = basePackageName;
	}

	public BWControl getBWControl() {
		return bwControl;
	}
	
	
	/**
	 * Prints the four collections to standard output.
	 */
	public void logResult(){
		
		System.out.println(bwControl.getImportPackages().toString());
		System.out.println(bwControl.getDefinitions().toString());
		System.out.println(bwControl.getBindings().toString());
		System.out.println(bwControl.getControlCreates().toString());
		
		
	}


	public String getAliasName() {
		return aliasName;
	}


	public String getResourceName() {
		return resourceName;
	}


	public DkAttribute getAttribute() {
		return attribute;
	}

	/**
	 * The two binding-field imports are added only for model properties; the model package import
	 * is added in every case.
	 */
	public void buildModelPropertyImportPackage(){
		if (attribute.isModelProperty()) {
			bwControl.addImportPackage("import com.tibco.bw.design.field.AttributeBindingField;");
			bwControl.addImportPackage("import com.tibco.bw.design.util.PropertyTypeQnameConstants;");
		}
		
		addModelPackageImportPackages();
	}

	/**
	 * For an attribute whose lowerCamelCase name is timeout, this adds "private
	 * AttributeBindingField timeoutABF;".
	 */
	public void buildModelPropertyDefinition(){
		if (attribute.isModelProperty()) {
			// ABF-AttributeBindingField
			bwControl.addDefinition("private AttributeBindingField " + TemplateUtils.lowerCamelCase(attribute.getAttributeName()) + "ABF;");
		}
	}


	public void buildModelPropertyBinding() {
		if (attribute.isModelProperty()) {
			// Binds the ABF field to the input using the feature literal from EcoreHelper; alias
			// "demo" gives "DemoPackage.Literals." followed by that feature ID.
			bwControl.addBinding("getBindingManager().bind("
					+ TemplateUtils.lowerCamelCase(attribute.getAttributeName())
					+ "ABF," + " getInput(), "
					+ aliasName.substring(0, 1).toUpperCase() + aliasName.substring(1)
					+ "Package.Literals." 
					+ EcoreHelper.getFeatureID(null, resourceName, attribute.getAttributeName()) + "); ");
		}

	}
	
	public void buildBasicBinding(){
		// The opposite condition to buildModelPropertyBinding, so exactly one of the two adds a
		// binding for a given attribute.
		if (!attribute.isModelProperty()) {
			bwControl.addBinding("getBindingManager().bind("
					+ TemplateUtils.lowerCamelCase(attribute.getAttributeName())
					+ "," + " getInput(), "
					+ aliasName.substring(0, 1).toUpperCase() + aliasName.substring(1)
					+ "Package.Literals." 
					+ EcoreHelper.getFeatureID(null, resourceName, attribute.getAttributeName()) + "); ");
		}
	}


	public void addModelPackageImportPackages() {
		// Base package "org.example" with alias "demo" gives "import
		// org.example.palette.demo.model.demo.DemoPackage;"; a second call adds nothing because
		// the imports are a set.
		bwControl.addImportPackage("import " + basePackageName + ".palette." + aliasName + ".model." + aliasName
				+ "." + aliasName.substring(0, 1).toUpperCase() + aliasName.substring(1) + "Package;");
	}

	public void buildAttributeBindingField() {
		if (attribute.isModelProperty()) {

			String fieldType = attribute.getControlType();
			String controlParameter = TemplateUtils.lowerCamelCase(attribute.getAttributeName());

			String qnameConstants = "";
			// This is a separate if, not part of the chain below, so ComboViewer also falls
			// through to STRING_PRIMITIVE.
			if ("ComboViewer".equals(fieldType)) {
				controlParameter = controlParameter + ".getControl()";
			}
			if ("Spinner".equals(fieldType)) {
				qnameConstants = "PropertyTypeQnameConstants.INTEGER_PRIMITIVE";
			}
			else if ("PasswordField".equals(fieldType)) {
				qnameConstants = "PropertyTypeQnameConstants.PASSWORD_PRIMITIVE";
			}
			else if ("CheckBox".equals(fieldType)) {
				qnameConstants = "PropertyTypeQnameConstants.BOOLEAN_PRIMITIVE";
			}
			else if ("CalenderTimeField".equals(fieldType) || 
					 "DateTime".equals(fieldType)
					) {
				qnameConstants = "PropertyTypeQnameConstants.DATETIME_PRIMITIVE";
			} else {
				qnameConstants = "PropertyTypeQnameConstants.STRING_PRIMITIVE";
			}

			// The final true argument is written literally into every generated call.
			bwControl.addControlCreate(TemplateUtils.lowerCamelCase(attribute.getAttributeName())
					+ "ABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, "
					+ controlParameter
					+ ", " + qnameConstants + ", true);");
		}
	}

	public void buildLabel() {
		// Buttons get no label. Resource "send" with attribute "host" refers to
		// Messages.SEND_HOST, and the required flag is written as true or false.
		if (!"Button".equals(attribute.getControlType())) {
			bwControl.addControlCreate("BWFieldFactory.getInstance().createLabel(parent, Messages."
					+ resourceName.toUpperCase() + "_" + attribute.getAttributeName().toUpperCase() + ", "
					+ attribute.isRequiredField() + ");");
		}

	}
	
	public void buildToolTip(){
		String toolTip = attribute.getToolTip();
		// A null or blank tooltip adds no statements.
		if(toolTip == null || "".equals(toolTip.trim())){
			return;
		}
		else{
			String toolTipReference = new StringBuilder("Messages.").append(resourceName.toUpperCase()).append("_")
					.append(attribute.getAttributeName().toUpperCase()).append("_TOOLTIP").toString();
			
			String controlName = TemplateUtils.lowerCamelCase(attribute.getAttributeName());
			
			String name = attribute.getControlType();
			
			BwDevkitUIControlTypeConstants.ControlType controlType = BwDevkitUIControlTypeConstants.ControlType.find(name); 
					
			ArrayList<String> textParts = new ArrayList<String>(1);
			
			// A calendar time field gets three setter calls; the other listed types get one; any
			// other type gets none.
			switch(controlType){
				
			case CALENDER_TIME_FIELD:
				
				textParts.add(".setToolTipText");
				textParts.add(".getTime().setToolTipText");
				textParts.add(".getCalenderDate().setToolTipText");
				break;
			
			case COMBO_VIEWER:	
				textParts.add(".getControl().setToolTipText");
				break;
				
			case BUTTON:
			case CHECK_BOX:	
			case DATE_TIME:
			case SPINNER:
			case TEXT_BOX:
				textParts.add(".setToolTipText");
				break;
				
			case PROPERTY_FIELD:
			case ACTIVITY_REFERENCE_FIELD:
				textParts.add(".getViewer().getControl().setToolTipText");
				break;
				
			case FILE_PICKER_FIELD:	
			case DIRECTORY_PICKER_FIELD:
				textParts.add(".getTextField().setToolTipText");
				break;
			default:
				break;
			}	
			
			for(String part : textParts){	
				
				// Control name host and suffix ".setToolTipText" give
				// "host.setToolTipText(Messages.SEND_HOST_TOOLTIP);" for resource "send".
				bwControl.addControlCreate(new StringBuilder(String.valueOf(controlName)).append(part).append('(').append(toolTipReference).append(");").toString());
			}
		}
	}
}

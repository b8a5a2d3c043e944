/*
 * Validator for the advanced space form that reports no field or form errors and ignores buttons.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;

public class SpaceAdvancedFormValidator implements ConfigFormValidator
{
	public void buttonPressed(ConfigForm configForm, String buttonName) 
	{
		
	}

	public DesignerError[] checkField(ConfigFormField configFormField) {
		return null;
	}

	public DesignerError[] checkForm(ConfigForm configForm) {
		return null;
	}
	
	/**
	 * Looks the field up by form name, property and resource, and returns the property's value in
	 * that field's resource as a string. A field that is not a choice field, or a null value,
	 * throws.
	 */
	public String getConfigFormFieldValue(String property,ConfigForm configForm){
		ChoiceFormField distributionField = (ChoiceFormField)PaletteHelper.getFormField(configForm.getName(), 
				property, configForm.getResource());
		return distributionField.getResource().getObject(property).toString();
	}
}

/*
 * Validates the metaspace configuration form one field at a time, and checks only the
 * metaspace-name field; button presses and whole-form checks do nothing.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.plugin.helper.Utils;

import java.util.ArrayList;

public class MetaspaceConfigurationFormValidator implements ConfigFormValidator 
{
	public void buttonPressed(ConfigForm configForm, String buttonName) {

	}

	private final static String METASPACE_NAME_VALIDATE_RERROR = "ae.activities.DesignerError.MetaspaceName";
	/**
	 * Returns an empty array, never null, when the field is another property or the name passes. A
	 * null, empty or invalid name yields one error, whose text comes from its resource key.
	 */
	public DesignerError[] checkField(ConfigFormField configFormField) 
	{
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		if (MetaspaceConstants.AS_METASPACE_NAME.equals(configFormField
				.getPropertyName())) {
			String metaspaceName = (String) configFormField.getValue();
			if(metaspaceName ==null || "".equals(metaspaceName) ||!Utils.isValidMetaspaceName(metaspaceName))
				errorList.add(new DesignerError(METASPACE_NAME_VALIDATE_RERROR));
			
		}
		return errorList.toArray(new DesignerError[0]);
	}

	public DesignerError[] checkForm(ConfigForm configForm) {
		return null;
	}
}

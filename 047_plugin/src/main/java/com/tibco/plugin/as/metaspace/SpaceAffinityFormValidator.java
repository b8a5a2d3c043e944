/*
 * Checks the affinity keys of a space form against the field definitions on the same form. Only
 * checkForm does work: it compares the affinity key table with the FieldDef table of the
 * Configuration form and reports the name the comparison returns.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.as.schema.SpaceUtil;
import com.tibco.plugin.as.ui.IndexTableFormField;
import com.tibco.plugin.helper.Utils;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public class SpaceAffinityFormValidator implements ConfigFormValidator
{
	public void buttonPressed(ConfigForm configForm, String buttonName) 
	{
		
	}

	public DesignerError[] checkField(ConfigFormField configFormField) 
	{
		return null;
	}

	public DesignerError[] checkForm(ConfigForm configForm) 
	{
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		IndexTableFormField keyTableFormField = (IndexTableFormField)configForm.getFieldForProperty(Definition.AFFINITY_DEF.getName());
		TableModel keyTableModel = getSpaceFieldModel(keyTableFormField);
		// A failure while reading the FieldDef table or comparing becomes a DesignerError built
		// from its message. A failure in the cast or table lookup above still propagates.
		try {
			TableModel fieldModel = SpaceUtil.getFieldDefTableModel(configForm,"Configuration","FieldDef");
			// Column 0 of both tables is compared; a null or empty result adds no error, so the
			// form passes with an empty array.
			String changedName = SpaceUtil.getChangedKeyValue(fieldModel, keyTableModel, 0, 0);
			if(Utils.isNotEmpty(changedName)){
				errorList.add(
						new DesignerError("Affinity Key Field Names Validate Error"
								,"The Affinity key filed name ["+changedName+"] is not exist!"));
			}
		} catch (Exception e) {
			errorList.add(new DesignerError(e.getLocalizedMessage(),e));
		}
		return errorList.toArray(new DesignerError[0]); 
	}
	
	public TableModel getSpaceFieldModel(ConfigFormField field) {
		TableFormField spaceFieldTable = (TableFormField)field;
		TableModel spaceFieldModel = spaceFieldTable.getTable().getModel();
		return spaceFieldModel;
	}
	
	
	
}

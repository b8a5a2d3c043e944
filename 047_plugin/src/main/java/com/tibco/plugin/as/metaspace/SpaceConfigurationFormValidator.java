/*
 * Validates the space configuration form: the space name, each cell of the field-definition table
 * against the field-definition metadata, and duplicate field names. The public table helpers work
 * directly on a table model, reading names from column 0, and checkField does not call them.
 */
package com.tibco.plugin.as.metaspace;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormValidator;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.as.schema.ASMetadataCache;
import com.tibco.plugin.as.schema.ASProperty;
import com.tibco.plugin.as.schema.Definition;
import com.tibco.plugin.as.schema.DefinitionMetadata;
import com.tibco.plugin.as.ui.IndexTableFormField;
import com.tibco.plugin.helper.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

public class SpaceConfigurationFormValidator implements ConfigFormValidator
{
	/**
	 * Constant
	 */
	private static final String DESIGNER_ERROR_ROOT = "ae.activities.DesignerError.";
	private static final String SPACE_NAME = DESIGNER_ERROR_ROOT+"SpaceName";
	private static final String SPACE_FIELD_NAME_DUPLICATE = DESIGNER_ERROR_ROOT+"SpaceFieldName.Duplicate";
	private static final String SPACE_FIELD_NAME_VALIDATE = DESIGNER_ERROR_ROOT+"SpaceFieldName.Validate";

	
	public void buttonPressed(ConfigForm configForm, String buttonName) 
	{
		
	}

	public DesignerError[] checkField(ConfigFormField configFormField) 
	{
		ArrayList<DesignerError> errorList= new ArrayList<DesignerError>();
		if("name".equals(configFormField.getPropertyName()))
		{
			// SpaceName
			if(!Utils.isValidSpaceName((String) configFormField.getValue())){
				errorList.add(new DesignerError(SPACE_NAME));
			}
		}else if("FieldDef".equals(configFormField.getPropertyName())){
			// Space Field
			IndexTableFormField fieldDefConfigurationField = (IndexTableFormField)configFormField;
			TableModel tableModel = getSpaceFieldModel(fieldDefConfigurationField);
			List<String> fieldNames = new ArrayList<String>();
			// Any exception during the scan ends it and is added as one error. The duplicate check
			// below still runs on the names gathered so far.
			try {
				DefinitionMetadata fieldDefMetadata= ASMetadataCache.getASMetaData().getDefinitionMetadataWithName(Definition.FIELD_DEF);
				for(int column=0; column<tableModel.getColumnCount(); column++){
					TableFormColumn columnForm = fieldDefConfigurationField.getColumn(column);
					// Each column is checked against the metadata property named by its column
					// property.
					ASProperty property = fieldDefMetadata.getPropertyByName(columnForm.columnProperty);
					int rowCount = tableModel.getRowCount();
					for(int row=0; row<rowCount; row++){
						Object value = tableModel.getValueAt(row, column);
						// Check null
						if(property.isRequired() && (value==null || value.toString().length()<=0 )){
							errorList.add(new DesignerError(
									property.getDisplayName()+" Field is required!",
									property.getDisplayName()+" Field is required!")
									);
						}else if(property.getAllowedValues() != null && property.getAllowedValues().length()>0)
						// Check match
						{
							if(value == null) {
								//Do Nothing
							} else {
								// The allowed-values string is a regular expression that must
								// match the whole value: with "[a-z]+", "ab1" fails. The Name
								// column gets the resource-keyed error, and other columns get a
								// text error.
								Pattern p = Pattern.compile(property.getAllowedValues());
								Matcher m = p.matcher(value.toString());
								boolean matched = m.matches();
								if(!matched && "Name".equals(property.getName())){
									errorList.add(new DesignerError(SPACE_FIELD_NAME_VALIDATE));
								}
								else if(!matched)
								{
									errorList.add(new DesignerError(
											property.getDisplayName()+"Does not comply with the naming rules!", 
											value + " does not comply with the naming rules")
											);
								}
							}
						
						}
						// Check duplicate
						if("Name".equals(property.getName()) && value!=null){
							// Every non-null name is gathered, including empty or pattern-failing
							// ones.
							fieldNames.add(value.toString());
						}
					}

				}
			} catch (Exception e) {
				errorList.add(new DesignerError(e.getLocalizedMessage(),e));
			}

			if(Utils.hasDuplicateValue(fieldNames)){
				errorList.add(new DesignerError(SPACE_FIELD_NAME_DUPLICATE));
			}
		}
		// Returns null rather than an empty array when there are no errors.
		if(errorList.size()<=0)
			return null;
        return errorList.toArray(new DesignerError[0]);
	}

	public DesignerError[] checkForm(ConfigForm configForm) {
		return null;
	}
	
	public boolean hasKeyFields(TableModel tableModel) 
	{
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// "true" in any letter case, with spaces around it, counts; any other text counts as
			// false, and a null cell throws.
			if (Boolean.parseBoolean(tableModel.getValueAt(i, 2).toString().trim())) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasEmptyNameFields(TableModel tableModel) 
	{
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// Only null and the empty string count as empty; a name made of spaces does not.
			if ("".equals(tableModel.getValueAt(i, 0)) || tableModel.getValueAt(i, 0)== null ) {
				return true;
			}
		}
		return false;
	}
	
	public TableModel getSpaceFieldModel(ConfigFormField field) {
		TableFormField spaceFieldTable = (TableFormField)field;
		TableModel spaceFieldModel = spaceFieldTable.getTable().getModel();
		return spaceFieldModel;
	}
	
	
	public boolean hasSameNameFields(TableModel tableModel) 
    {
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, 0);
			// Each pair of rows is compared once, ignoring case, so "Price" and "price" clash. A
			// null name throws when a later row exists.
			for (int j = i + 1; j < rowCount; j++) {
				if (name.equalsIgnoreCase((String)tableModel.getValueAt(j, 0))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean validateFieldNames(TableModel tableModel) 
	{
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, 0);
			// Stops at the first empty, null or invalid name; an empty table passes.
			if ("".equals(name) || name == null)return false;
			if (!Utils.isValidName(name))return false;
		}
		return true;
	}
}

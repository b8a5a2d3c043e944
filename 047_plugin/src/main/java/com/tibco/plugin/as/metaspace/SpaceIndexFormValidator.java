/*
 * Validates the index table of a space definition form. checkForm walks every cell and checks
 * required values and regex rules taken from the index definition metadata. It gathers the Name
 * column values to detect duplicates, then compares the index table with the field definition
 * table and reports an index field name that the field table lacks. An exception in that pass
 * becomes one error instead of ending the check. Two public helpers check name columns directly
 * against a table model without the metadata.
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
import com.tibco.plugin.as.schema.SpaceUtil;
import com.tibco.plugin.as.ui.IndexTableFormField;
import com.tibco.plugin.helper.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SpaceIndexFormValidator implements ConfigFormValidator {

	private static final String DESIGNER_ERROR_ROOT = "ae.activities.DesignerError.";

	private static final String INDEX_FIELDS_NAMES_ERROR = DESIGNER_ERROR_ROOT + "indexFieldName.error";

	private static final String INDEXX_NAME_DUPLICATE = DESIGNER_ERROR_ROOT + "indexFieldName.Duplicate";

	public void buttonPressed(ConfigForm configform, String buttonCommand) {

	}

	public DesignerError[] checkField(ConfigFormField configformfield) {
		return null;
	}

	/**
	 * Returns an empty array, not null, when nothing fails.
	 */
	public DesignerError[] checkForm(ConfigForm configform) {
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		IndexTableFormField indexTableFormField = (IndexTableFormField)configform.getFieldForProperty(Definition.INDEX_DEF.getName());
		TableModel tableModel = getSpaceFieldModel(indexTableFormField);
		List<String> fieldNames = new ArrayList<String>();
		try {
			DefinitionMetadata fieldDefMetadata = ASMetadataCache.getASMetaData().getDefinitionMetadataWithName(
					Definition.INDEX_DEF);
			for(int column = 0; column < tableModel.getColumnCount(); column++){
				TableFormColumn columnForm = indexTableFormField.getColumn(column);
			    // Properties are looked up by the column's property name, so each table column
			    // needs a matching entry in the index metadata.
			    ASProperty property = fieldDefMetadata.getPropertyByName(columnForm.columnProperty);
			    int rowCount = tableModel.getRowCount() ;
			    for(int row = 0; row < rowCount; row++){
			    	Object value = tableModel.getValueAt(row, column);
			    	// The required check counts null and the empty string as missing; a missing
			    	// value skips the pattern check for that cell.
			    	if(property.isRequired() && (value == null || value.toString().length() <= 0)) errorList.add(new DesignerError(property.getDisplayName() + " Field is required!" ,  property.getDisplayName() + " Field is required!"));
				    else if(property.getAllowedValues() != null && property.getAllowedValues().length() > 0 && value != null){
				    	// The allowed-values text is a regex that must match the whole value; a
				    	// pattern [A-Za-z]+ accepts "idx" but rejects "idx1". Name violations use
				    	// a resource key, and other columns get a message built from the display
				    	// name.
				    	Pattern p = Pattern.compile(property.getAllowedValues());
				    	Matcher m = p.matcher(value.toString());
				    	boolean matched = m.matches();
				    	if(!matched && "Name".equals(property.getName()))
				    		errorList.add(new DesignerError(INDEX_FIELDS_NAMES_ERROR));
				    	else if(!matched)
				    		errorList.add(new DesignerError(property.getDisplayName() + "Does not comply with the naming rules!", value + " does not comply with the naming rules"));
				    }
				    // Name values are collected even when they failed a check, so duplicates are
				    // still reported.
				    if("Name".equals(property.getName()) && (value != null))
				    	fieldNames.add(value.toString());
			    }
			}
			TableModel fieldModel = SpaceUtil.getFieldDefTableModel(configform, "Configuration", "FieldDef");
			// Indexes 0 and 2 are passed to SpaceUtil; any non-empty result is reported as a name
			// missing from the field table.
			String changedName = SpaceUtil.getChangedIndexValue(fieldModel, tableModel, 0, 2);
			if(Utils.isNotEmpty(changedName))
				errorList.add(new DesignerError("Index Field Names Validate Error", "The index filed name [" + changedName + "] is not exist!"));
		}catch (Exception e) {
			errorList.add(new DesignerError(e.getLocalizedMessage(), e));
		}
		// This runs outside the try, so duplicate names are reported even when the metadata pass
		// threw.
		if(Utils.hasDuplicateValue(fieldNames))errorList.add(new DesignerError(INDEXX_NAME_DUPLICATE));
		return errorList.toArray(new DesignerError[] {});
	}

	public TableModel getSpaceFieldModel(ConfigFormField field) {
		TableFormField tableField = (TableFormField) field;
		JTable table = tableField.getTable();
		return table.getModel();
	}

	/**
	 * Reads column 1 of each row and returns false at the first empty, null or unknown name; an
	 * empty table returns true.
	 */
	public boolean validateIndexFieldNames(TableModel tableModel, String[] spaceFieldNames){
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, 1);
			// "".equals is null-safe, so the null check after it is still reached.
			if("".equals(name) || name == null || isNotExistInSpaceField(spaceFieldNames, name))
				return false;
		}
		return true;
	}
	
	public boolean validateIndexName(TableModel tableModel) {
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, 0);
			if("".equals(name) || name == null ||!Utils.isValidName(name))
				return false;
		}
		return true;
	}

	/**
	 * One value may list several fields joined by colons; with space fields {a, b}, "a:b" passes
	 * while "a:c" fails on c.
	 */
	private boolean isNotExistInSpaceField(String[] spaceFieldNames, String indexName){
		String[] indexFieldNames = indexName.split(":");
		for (String indexFieldName : indexFieldNames) {
			if(!isExist(spaceFieldNames, indexFieldName))
				return true;
		}
		return false;
	}

	private boolean isExist(String[]  spaceFieldNames, String indexFieldName){
		for (String spaceFieldName : spaceFieldNames) {
			if(indexFieldName.equals(spaceFieldName))
				return true;
		}
		return false;
	}
}

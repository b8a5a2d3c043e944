/*
 * Validates the key table of a space definition form. checkForm checks the first row against
 * required flags from the key definition metadata. It then compares the key table with the field
 * definition table and reports a key field name that the field table lacks. An exception in either
 * step is turned into a single error.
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

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SpaceKeyFormValidator implements ConfigFormValidator  {

	public void buttonPressed(ConfigForm configform, String buttonCommand) {
	}

	public DesignerError[] checkField(ConfigFormField configformfield) {
		return null;
	}

	public DesignerError[] checkForm(ConfigForm configform) {
		ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
		IndexTableFormField keyTableFormField = (IndexTableFormField)configform.getFieldForProperty(Definition.KEY_DEF.getName());
		TableModel keyTableModel = getSpaceFieldModel(keyTableFormField);
		
		try {
			DefinitionMetadata keyDefMetadata = ASMetadataCache.getASMetaData().getDefinitionMetadataWithName(
					Definition.KEY_DEF);
			for(int column = 0; column < keyTableModel.getColumnCount(); column++){
				TableFormColumn columnForm = keyTableFormField.getColumn(column);
			    ASProperty property = keyDefMetadata.getPropertyByName(columnForm.columnProperty);
			    // Only row 0 is read; later rows are never checked.
			    Object value = keyTableModel.getValueAt(0, column);
			    if(property.isRequired() && (value == null || value.toString().length() <= 0)) errorList.add(new DesignerError(property.getDisplayName() + " Field is required!" ,  property.getDisplayName() + " Field is required!"));
			}
			
			TableModel fieldModel = SpaceUtil.getFieldDefTableModel(configform, "Configuration", "FieldDef");
			// Indexes 0 and 1 are passed to SpaceUtil; a non-empty result names a key field
			// missing from the field table.
			String changedName = SpaceUtil.getChangedKeyValue(fieldModel, keyTableModel, 0, 1);
			if(Utils.isNotEmpty(changedName))
				errorList.add(new DesignerError("Key Field Names Validate Error", "The key filed name [" + changedName + "] is not exist!"));
		} catch (Exception e) {
			errorList.add(new DesignerError(e.getLocalizedMessage(), e));
		}
		// Returns an empty array, not null, when nothing fails.
		return errorList.toArray(new DesignerError[] {});
	}

	public TableModel getSpaceFieldModel(ConfigFormField field) {
		TableFormField tableField = (TableFormField) field;
		JTable table = tableField.getTable();
		return table.getModel();
	}
}

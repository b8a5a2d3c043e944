package com.tibco.plugin.as.schema;

import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.ui.table.TableFormField;

import javax.swing.table.TableModel;

/**
 * Helpers of the space panels' validators: the field table of a sibling form, and field names the
 * key, affinity or index tables name that the field table does not hold.
 */
public class SpaceUtil {
	/**
	 * The model of the table field of the resource's form of that name.
	 */
	public static TableModel getFieldDefTableModel(ConfigForm form, String formName, String fieldName) throws Exception {
		// When the names match, the current form is used as it is rather than fetched again.
		ConfigForm target = formName.equals(form.getName()) ? form : PaletteHelper.getForm(formName, form.getResource());
		if (target == null) {
			throw new Exception("no form " + formName);
		}
		// The cast throws ClassCastException if that property is not held by a table field.
		TableFormField field = (TableFormField) target.getFieldForProperty(fieldName);
		if (field == null) {
			throw new Exception("no field " + fieldName + " in form " + formName);
		}
		return field.getTable().getModel();
	}

	/**
	 * The first field name a key row names (names joined with ':' in keyColumn) that no row of the
	 * field table holds in fieldColumn; "" when all are there.
	 */
	public static String getChangedKeyValue(TableModel fieldModel, TableModel keyModel, int fieldColumn, int keyColumn) {
		for (int row = 0; row < keyModel.getRowCount(); row++) {
			String missing = missingName(fieldModel, fieldColumn, keyModel.getValueAt(row, keyColumn));
			if (missing.length() > 0) {
				return missing;
			}
		}
		return "";
	}

	/**
	 * The same for the index table: the first field name an index names that is not a field.
	 */
	public static String getChangedIndexValue(TableModel fieldModel, TableModel indexModel, int fieldColumn, int indexColumn) {
		return getChangedKeyValue(fieldModel, indexModel, fieldColumn, indexColumn);
	}

	private static String missingName(TableModel fieldModel, int fieldColumn, Object names) {
		// A null or blank cell counts as naming no fields.
		if (names == null || names.toString().trim().length() == 0) {
			return "";
		}
		// Names and field cells are both trimmed before comparing; e.g. "id: name" with fields id
		// and name finds nothing missing.
		for (String name : names.toString().split(ASMetadataUtils.DELIMITER)) {
			boolean found = false;
			for (int row = 0; row < fieldModel.getRowCount() && !found; row++) {
				found = name.trim().equals(String.valueOf(fieldModel.getValueAt(row, fieldColumn)).trim());
			}
			if (!found) {
				return name.trim();
			}
		}
		return "";
	}
}

/*
 * Cell editor for affinity columns that reads the space's key field names from the KeyDef table on
 * the sibling form named Key. getSpaceFormFieldNames depends on getTableFieldModel to locate that
 * table.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.ui.table.TableFormField;

import javax.swing.table.TableModel;

public class AffinityCellEditor extends IndexCellEditor {

  public AffinityCellEditor(TableFormField field, String property,
          ConfigForm configForm) {
    super(field, property, configForm);
  }

  /**
   * The forms in the group are scanned until one named Key is found. This returns null when there
   * is no such form or when it has no KeyDef field.
   */
  public TableModel getTableFieldModel() {
    TableFormField tableFormField = null;

    NamedView[] forms = (NamedView[]) configForm.getConfigFormGroup().getForms();
    for (NamedView nameView : forms) {
      ConfigForm form = (ConfigForm) nameView;
      if ("Key".equals(form.getName())) {
        // for configurations
        tableFormField = (TableFormField) form.getFieldForProperty("KeyDef");
        break;
      }
    }

    if (tableFormField == null)
      return null;

    return tableFormField.getTable().getModel();
  }

  /**
   * Only column 1 of the first row is read, and it is split on colons: "id:region" gives {"id",
   * "region"}. A missing table, a table with no rows, or a null or empty cell gives an empty
   * array.
   */
  public String[] getSpaceFormFieldNames() {
    TableModel tableModel = getTableFieldModel();
    if (tableModel == null || tableModel.getRowCount() == 0)
      return new String[0];

    Object keyFieldValue = tableModel.getValueAt(0, 1);
    String keyFieldNames = keyFieldValue == null ? null : keyFieldValue.toString();
    if (keyFieldNames != null && keyFieldNames.length() > 0) {
      String[] keyFieldNamesArray = keyFieldNames.split(":");
      return keyFieldNamesArray;
    }
    return new String[0];
  }
}

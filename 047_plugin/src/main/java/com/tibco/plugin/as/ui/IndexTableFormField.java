/*
 * Sets a table editor for each column according to the column's columnType code. The editors are
 * text fields with optional character validation, centered check boxes, chooser and button
 * editors, the IndexCellEditor field-list picker, and combo boxes. setColumnEditors applies
 * setColumnEditor to every column. The text, check box and combo branches read the field's
 * read-only and enabled state when the editor is built, so those editors reflect the state at that
 * moment.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.ui.table.ButtonCellEditor;
import com.tibco.ae.processapi.ui.table.ChooserCellEditor;
import com.tibco.ae.processapi.ui.table.PropertyCellEditor;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class IndexTableFormField extends TableFormField {
	private static final long serialVersionUID = 1L;
	public DesignerResource designerResource;
	public IndexTableFormField(String name, String label, TableFormColumn formColumns[], int visibleRows) {
		super(name, label, formColumns, visibleRows);
	}

	public IndexTableFormField(String name, String label, TableFormColumn formColumns[], int visibleRows, int pageSize) {
		super(name, label, formColumns, visibleRows, pageSize);
	}

	/**
	 * callable by subclasses to set the column editors.
	 * 
	 */
	protected void setColumnEditors() {
		for (int index = 0; index < columns.length; index++) {
			TableFormColumn col = columns[index];

			setColumnEditor(col);
		}
	}

	/**
	 * Clears the selection before switching the table, and the add button follows the same state
	 * when it exists.
	 */
	public void setEnabled(boolean enabled) {
        updateFormFieldUI();

        table.clearSelection();
        
        table.setEnabled(enabled);
        if (addButton != null)
            addButton.setEnabled(enabled);
    }
	
	protected void setColumnEditor(TableFormColumn col) {
		// The superclass sets its editor first; the branches below replace it for the matching
		// types, and other codes keep the superclass editor.
		super.setColumnEditor(col);
		// column types: 1 text, 3 checkbox, 4 chooser, 5 button, 6 index field, 2 choice
		if (col.columnType == 1) {

			boolean isEditable = col.editable;
			if (isReadOnly() || !isEnabled())
				isEditable = false;
				
            JTextField fld = new JTextField();
            // A validating document is installed only for editable columns where the invalid or
            // required character string is non-empty; with both empty the plain document stays.
            if ( isEditable && !((col.invalidCharacters.equals("")) && (col.requiredCharacters.equals("")))) {
                fld.setDocument(new ValidatedDocument(this, col.invalidCharacters, col.requiredCharacters));
            }
			fld.setEditable(isEditable);
			fld.setEnabled(isEditable);

			TableColumn column = table.getColumn(col.columnTitle);
			if (col.defaultWidth != -1)
				column.setPreferredWidth(col.defaultWidth);
			
			// Reports each text edit under the column's property name.
			fld.getDocument().addDocumentListener(new PropertyDocumentListener(this, this, col.columnProperty));
			
			PropertyCellEditor textEditor = new PropertyCellEditor(this, col.columnProperty, fld);
			// Two clicks are needed to start editing, so a single click only selects the row.
			textEditor.setClickCountToStart(2);
			column.setCellEditor(textEditor);
		} 
		else if(col.columnType == 3)
		{
			boolean isEditable = col.editable;
			if (isReadOnly() || !isEnabled())
				isEditable = false;
			
			JCheckBox checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox.setEnabled(isEditable);

			TableColumn column = table.getColumn(col.columnTitle);
			if (col.defaultWidth != -1)
			column.setPreferredWidth(col.defaultWidth);

			column.setCellRenderer(checkBoxRenderer);
			// After a check box edit stops successfully, dataChanged is called so the toggle
			// counts as a change.
			column.setCellEditor(new DefaultCellEditor(checkBox) {
				public boolean stopCellEditing() {
				boolean stopped = super.stopCellEditing();
				if (stopped)
				dataChanged();
				return stopped;
				}
			});
		}
		else if (col.columnType == 4) {
			TableColumn column = table.getColumn(col.columnTitle);
			if (col.defaultWidth != -1)
				column.setPreferredWidth(col.defaultWidth);
			column.setCellEditor(new ChooserCellEditor(this, col.columnProperty, tableController));
		} else if (col.columnType == 5) 
		{
			TableColumn column = table.getColumn(col.columnTitle);

			column.setCellEditor(new ButtonCellEditor(this, col.columnProperty, tableController) {
				protected DesignerDocument getDesignerDocument() {
					return tableController.getDesignerDocument();
				}
			});
		}
		else if(col.columnType == 6)
		{
			TableColumn column = table.getColumn(col.columnTitle);
			// Passes the field's form, which IndexCellEditor uses to locate the Configuration form
			// and its field names.
			column.setCellEditor(new IndexCellEditor(this,col.columnProperty,getForm()) {   
			});
		}
		
		else if (col.columnType == 2) {
			JComboBox combo = new JComboBox(col.choices);
			// The combo editor is installed only when the field is writable and enabled; otherwise
			// the superclass editor stays.
			if (!isReadOnly() && isEnabled()) {
				TableColumn column = table.getColumn(col.columnTitle);
				if (col.defaultWidth != -1)
					column.setPreferredWidth(col.defaultWidth);
				PropertyCellEditor comboEditor = new PropertyCellEditor(this, col.columnProperty, combo);
				comboEditor.setClickCountToStart(2);
				column.setCellEditor(comboEditor);
			}
		}	
	}
}

/*
 * Swing cell editor that shows a text-plus-button form field inside a table cell and, when editing
 * stops successfully, writes that field's text back into the owning table form field. One field
 * instance is shared by every cell: each edit reloads it with the cell's value and returns it as
 * the editor component.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite;

import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.processapi.ui.table.TableFormField;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TextButtonTableCellEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final long serialVersionUID = -8025270351731053126L;

	protected TextButtonFormField panel;

	protected TableFormField field;

	public TextButtonTableCellEditor(TableFormField field, String fieldName,
			String fieldTitle, String buttonTitle, String actionCommand,
			ActionListener listener) {
		this.field = field;
		panel = new TextButtonFormField(fieldName, fieldTitle, buttonTitle,
				actionCommand, listener);
	}

	public Component getTableCellEditorComponent(final JTable table,
			Object value, boolean isSelected, int rowIndex, int vColIndex) {

		panel.setValue(value);
		return panel;
	}

	public Object getCellEditorValue() {

		return panel.getValue();
	}

	protected void updateValue() {
		this.field.setValueAt(this.panel.getValue().toString(), this.field
				.getSelectedRow(), this.field.getTable().getSelectedColumn(),
				false);
	}

	public boolean stopCellEditing() {
		if (super.stopCellEditing()) {
			// This runs only after the superclass has fired editing-stopped, so the table has
			// already taken the value. The text is then also pushed through the form field's
			// setValueAt at the currently selected row and column, not at the indices passed when
			// editing began.
			updateValue();
			return true;
		} else {
			return false;
		}

	}
}

/*
 * Table form field whose columns can be hidden or edited through a text-plus-button editor. As the
 * base class sets up each column's editor, this subclass collapses hidden columns and gives type-6
 * columns a TextButtonTableCellEditor. Those editors share this field's label, button label and
 * listener. selectValue lets a caller push a value into the cell being edited and commit it.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite;

import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.table.TableColumn;

public class TextButtonTableFormField extends TableFormField {

	private static final long serialVersionUID = -2355907007416908883L;

	protected String labelText;

	protected String buttonLabel;

	protected String buttonActionCommand;

	protected ActionListener listener;

	protected List<Procedure> deleted;

	public static final int OWNER_COLUMN = 0;

	public static final int PACKAGE_COLUMN = 1;

	public static final int PROCEDURE_COLUMN = 2;

	public static final int OVERLOAD_COLUMN = 3;

	public static final int ARGUMENTS_COLUMN = 4;

	public TextButtonTableFormField(String name, String title,
			TableFormColumn[] columns, int minRows, int maxRows,
			String labelText, String buttonLabel, String buttonActionCommand,
			ActionListener listener) {
		super(name, title, columns, minRows, maxRows);
		this.labelText = labelText;
		this.buttonLabel = buttonLabel;
		this.buttonActionCommand = buttonActionCommand;
		this.listener = listener;
	}

	protected void setColumnEditor(TableFormColumn column) {
		// Every column passed here must be a TextButtonTableFormColumn, or the cast throws
		// ClassCastException.
		TextButtonTableFormColumn tbFormColumn = (TextButtonTableFormColumn) column;
		// Setting the minimum, maximum and preferred widths all to zero keeps the column in the
		// table but makes it invisible. The column is looked up by its title.
		if (tbFormColumn.hide) {
			table.getColumn(tbFormColumn.columnTitle).setMinWidth(0);
			table.getColumn(tbFormColumn.columnTitle).setMaxWidth(0);
			table.getColumn(tbFormColumn.columnTitle).setPreferredWidth(0);
		}
		if (tbFormColumn.columnType == TextButtonTableFormColumn.TYPE_TEXTBUTTON) {
			TableColumn tableColumn = table.getColumn(tbFormColumn.columnTitle);
			tableColumn
					.setCellEditor(new TextButtonTableCellEditor(this,
							tbFormColumn.columnProperty, labelText,
							buttonLabel, buttonActionCommand
									+ column.columnProperty, listener));
		} else {
			super.setColumnEditor(tbFormColumn);
		}

	}

	public void selectValue(String value) {
		// Assumes a cell is being edited with a text-button editor. The value is loaded into that
		// editor and then committed at the selected cell.
		TextButtonTableCellEditor editor = (TextButtonTableCellEditor) getTable()
				.getCellEditor();
		Component comp = editor.getTableCellEditorComponent(getTable(), value,
				true, getTable().getSelectedRow(), getTable()
						.getSelectedColumn());
		comp.repaint();
		editor.stopCellEditing();
	}

	public String getCellEditorValue() {
		return getTable().getCellEditor().getCellEditorValue().toString();
	}

}

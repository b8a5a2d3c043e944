/*
 * Index table field whose columns of type 6 edit their cells with an AffinityCellEditor that is
 * tied to this field and to its form.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.ui.table.TableFormColumn;

import javax.swing.table.TableColumn;

public class AffinityTableFormField extends IndexTableFormField {

	private static final long serialVersionUID = 1L;

	public DesignerResource designerResource;

	public AffinityTableFormField(String name, String label,
			TableFormColumn[] columns, int rows) {
		super(name, label, columns, rows);
	}

	public AffinityTableFormField(String name, String label,
			TableFormColumn[] columns, int rows, int cols) {
		super(name, label, columns, rows, cols);
	}

	protected void setColumnEditor(TableFormColumn col) {
		super.setColumnEditor(col);
		// This runs after the superclass has set its editor, so for type-6 columns it replaces
		// that editor. The column is looked up by its title.
		if (col.columnType == 6) {
			TableColumn column = table.getColumn(col.columnTitle);
			column.setCellEditor(new AffinityCellEditor(this,
					col.columnProperty, getForm()) {

			});
		}
	}
}

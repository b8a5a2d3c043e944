/*
 * Moves an attribute one row down in the current resource's attribute list held by
 * SelectionObjectProvider, then reloads the viewer from that list.
 */
package com.tibco.plugin.edk.bw.wizard.pages.actions;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.xpd.ui.properties.table.TableWithButtonsMoveRowDownAction;

import org.eclipse.jface.viewers.StructuredViewer;

public class MoveRowDownActionForAttributesTable extends
		TableWithButtonsMoveRowDownAction {

	private StructuredViewer viewer;

	public MoveRowDownActionForAttributesTable(StructuredViewer viewer,
			String text) {
		super(viewer, text);
		this.viewer = viewer;
	}

	@Override
    protected void moveRowDown(Object rowData) {
		int index = -1;
		DkResource dkResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		index = dkResource.getAttributes().indexOf(rowData);
		DkAttribute last = dkResource.getAttributes().get(index + 1);
		// The following element is moved into the row's index, which pushes the row down. With the
		// row at 2, the element at 3 moves to 2 and the row ends at 3.
		dkResource.getAttributes().move(index, last);
		this.viewer.setInput(dkResource.getAttributes());
		this.viewer.refresh();
	}
}

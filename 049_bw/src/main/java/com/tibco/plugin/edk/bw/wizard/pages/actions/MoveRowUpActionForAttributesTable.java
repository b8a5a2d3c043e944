/*
 * Moves an attribute one row up in the current resource's attribute list held by
 * SelectionObjectProvider, then reloads the viewer from that list.
 */
package com.tibco.plugin.edk.bw.wizard.pages.actions;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.xpd.ui.properties.table.TableWithButtonsMoveRowUpAction;

import org.eclipse.jface.viewers.StructuredViewer;

public class MoveRowUpActionForAttributesTable extends
		TableWithButtonsMoveRowUpAction {
	private StructuredViewer viewer;

	public MoveRowUpActionForAttributesTable(StructuredViewer viewer,
			String text) {
		super(viewer, text);
		this.viewer = viewer;
	}

	@Override
    protected void moveRowUp(Object rowData) {
		int index = -1;
		DkResource dkResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		index = dkResource.getAttributes().indexOf(rowData);
		DkAttribute previours = dkResource.getAttributes().get(index - 1);
		// The row is moved into the preceding element's index. With the row at 3, it moves to 2
		// and the element that was at 2 shifts to 3.
		dkResource.getAttributes().move(index, previours);
		this.viewer.setInput(dkResource.getAttributes());
		this.viewer.refresh();
	}
}

/*
 * Removes the selected attribute from the current resource's attribute list held by
 * SelectionObjectProvider. It then revalidates the section, reports the result to the page
 * controller, and reloads the viewer from the updated list.
 */
package com.tibco.plugin.edk.bw.wizard.pages.actions;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;
import com.tibco.xpd.ui.properties.table.TableWithButtonsDeleteRowAction;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class DeleteRowActionForAttributesTable extends
		TableWithButtonsDeleteRowAction {
	private StructuredViewer viewer;
	private ResourceAttributesSection resourceSection;

	public DeleteRowActionForAttributesTable(StructuredViewer viewer,
			String text, ResourceAttributesSection resourceSection) {
		super(viewer, text);
		this.viewer = viewer;
		this.resourceSection = resourceSection;
	}

	@Override
    protected void deleteRows(IStructuredSelection selection) {
		DkResource dkResource = SelectionObjectProvider.INSTANCE
				.getResourceObject();
		// Only the first selected element is removed, even when several rows are selected.
		dkResource.getAttributes().remove(
				(DkAttribute) selection.getFirstElement());
		// Validation runs after the removal so the page-complete state reflects the shortened
		// list.
		boolean validateRerult = resourceSection.validateSection();
		this.resourceSection.getResourceConfigPage().getControler()
				.updatePageComplete(validateRerult);
		this.viewer.setInput(dkResource.getAttributes());
		this.viewer.refresh();
	}
}

/*
 * Lets the user edit a DkAttribute's name in a table cell through one reusable text cell editor.
 * When editing starts, canEdit records the row as the current attribute. After each edit, setValue
 * stores the new name, revalidates the section to refresh the page-complete state, and redraws the
 * row.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class AttrNameEditorSupport extends EditingSupport {

	private ResourceAttributesSection resourceSection;
	private final TableViewer viewer;
	private final CellEditor editor;

    public AttrNameEditorSupport(TableViewer viewer,
            ResourceAttributesSection resourceSection) {
		super(viewer);
		this.viewer = viewer;
        this.editor = new TextCellEditor(viewer.getTable());
		this.resourceSection = resourceSection;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof DkAttribute) {
			// Records the row as the current attribute in SelectionObjectProvider, where other
			// column editors read it while this cell is open.
			SelectionObjectProvider.INSTANCE
					.updateAttributeObject((DkAttribute) element);
			return true;
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		// The cast has no type check; it relies on canEdit having accepted only DkAttribute rows
		// before the editor opens.
		return ((DkAttribute) element).getAttributeName();
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		if (element instanceof DkAttribute) {
			((DkAttribute) element).setAttributeName(String.valueOf(userInputValue));
			// Revalidates the whole section after every name change, so the page's completion flag
			// follows the new name.
			resourceSection.getResourceConfigPage().getControler().updatePageComplete(resourceSection.validateSection());
			// A null property list asks the viewer to refresh the whole row, not a single column.
			viewer.update(element, null);
		}
	}
}

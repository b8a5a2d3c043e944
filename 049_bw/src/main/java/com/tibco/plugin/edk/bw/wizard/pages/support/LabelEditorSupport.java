/*
 * Edits an attribute's display label in a text cell, and clears or fills that label when the
 * shared observable reports an attribute change. Editing is allowed only for attribute types found
 * in CONTROL_TYPE_MAP whose control type is not the hide flag. Each stored value revalidates the
 * section to refresh the page-complete state, then redraws the row.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants.ControlType;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class LabelEditorSupport extends EditingSupport implements Observer {

	private ResourceAttributesSection resourceSection;
	private final TableViewer viewer;
	private final CellEditor editor;

    public LabelEditorSupport(TableViewer viewer,
            ResourceAttributesSection resourceSection,
            ISupportObservable observable) {
		super(viewer);
		this.viewer = viewer;
        this.editor = new TextCellEditor(viewer.getTable());
		this.resourceSection = resourceSection;
		observable.addObserver(this);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof DkAttribute) {
			SelectionObjectProvider.INSTANCE
					.updateAttributeObject((DkAttribute) element);
			DkAttribute attribute = (DkAttribute) element;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
					.containsKey(attribute.getAttributeType());
			// Enables the shared text editor only for supported types, as a side effect of the
			// check, even when false is then returned.
			editor.getControl().setEnabled(isSupportBinding);
			// Hidden controls keep their label cell locked even when the attribute type is
			// supported.
			if (isSupportBinding
					&& !ControlType.HIDE_FLAG.toString().equals(attribute.getControlType())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		return ((DkAttribute) element).getControlLabel();
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		if (element instanceof DkAttribute) {
			((DkAttribute) element).setControlLabel(String
					.valueOf(userInputValue));
			resourceSection.getResourceConfigPage().getControler()
					.updatePageComplete(resourceSection.validateSection());
			viewer.update(element, null);
		}
	}
	@Override
	public void update(Observable observable, Object object) {
		if (object instanceof DkAttribute) {
			DkAttribute att = (DkAttribute) object;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
					.containsKey(att.getAttributeType());
			// Unsupported or hidden attributes get an empty label through setValue, which also
			// revalidates the section and redraws the row.
			if (!isSupportBinding || ControlType.HIDE_FLAG.toString().equals(att.getControlType())) {
				setValue(object, "");
			} else {
				String lable = att.getControlLabel();
				// A missing or empty label defaults to Label. For example, a label cleared while
				// the control was hidden becomes Label once a visible control is chosen.
				if (lable == null || "".equals(lable)) {
					lable = "Label";
				}
				setValue(object, lable);
			}
			// Skips the enable step once the editor's control has been disposed.
			if (!editor.getControl().isDisposed()) {
				editor.getControl().setEnabled(isSupportBinding);
			}
		}
	}
}

/*
 * Shows a checkbox cell for an attribute's required-field flag. Editing is allowed only for
 * attribute types in CONTROL_TYPE_MAP whose control is neither Button nor the hide flag; each
 * check also records the row in SelectionObjectProvider. When the shared observable reports an
 * attribute, the flag is cleared in those same locked cases, so a row that becomes locked does not
 * stay required. Otherwise the user's value is kept.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants.ControlType;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class RequiredFieldEditorSupport extends EditingSupport implements Observer {

	private final TableViewer viewer;
	private final CellEditor editor;
	public RequiredFieldEditorSupport(TableViewer viewer,ISupportObservable observable) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new CheckboxCellEditor(viewer.getTable());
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
			// Uses the same three conditions that update uses to clear the flag; the two checks
			// must stay in step.
			if (isSupportBinding && !"Button".equals(attribute.getControlType())
					&& !ControlType.HIDE_FLAG.toString().equals(attribute.getControlType())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		return ((DkAttribute) element).isRequiredField();
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		((DkAttribute) element).setRequiredField((Boolean)userInputValue);
		// Only redraws the row; a change to the required flag does not revalidate the section
		// here.
		viewer.update(element, null);
	}
	
	@Override
	public void update(Observable observable, Object object) {
		if (object instanceof DkAttribute) {
			DkAttribute att = (DkAttribute) object;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP.containsKey(att.getAttributeType());
			if (!isSupportBinding || "Button".equals(att.getControlType()) || ControlType.HIDE_FLAG.toString().equals(att.getControlType())) {
				// Clearing goes through setValue, so the row is redrawn as well.
				setValue(object, false);
			}
		}
	}

}

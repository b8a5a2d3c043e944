/*
 * Lets a table column edit an attribute's model-property flag with a checkbox, and clears that
 * flag when a notified attribute cannot carry it. An attribute qualifies when its attribute type
 * is a key of the control type map and its control type is not Button, ActivityReferenceField,
 * Hide or PropertyField. canEdit applies this test before editing, and update applies it when the
 * shared observable reports an attribute.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Checkbox editing support for the model property flag of an attribute.
 */
public class ModelPropertyEditorSupport extends EditingSupport implements Observer {

	private final CellEditor editor;

	private final TableViewer viewer;

	public ModelPropertyEditorSupport(TableViewer viewer, ISupportObservable observable) {
		super(viewer);
		this.viewer = viewer;

		// One checkbox editor is shared by every row of the table.
		this.editor = new CheckboxCellEditor(viewer.getTable(), SWT.CHECK);

		// Registering here means notifications reach update from construction onward.
		observable.addObserver(this);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return this.editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof DkAttribute) {
			// The attribute is handed to the selection provider on every edit attempt, even one
			// refused below.
			SelectionObjectProvider.INSTANCE.updateAttributeObject((DkAttribute) element);
			DkAttribute attribute = (DkAttribute) element;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.controlTypeMap.containsKey(attribute
					.getAttributeType());

            // This exclusion list matches the one in update.
            if ("Button".equals(attribute.getControlType()) ||
                    "ActivityReferenceField".equals(attribute.getControlType())||
                    !isSupportBinding||"Hide".equals(attribute.getControlType())||
                    "PropertyField".equals(attribute.getControlType())) {
                return false;
            }
            return true;
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		// The cast is unchecked; canEdit only admits DkAttribute elements for editing.
		return ((DkAttribute) element).isModelProperty();
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		((DkAttribute) element).setModelProperty(((Boolean) userInputValue).booleanValue());
		// A null property array refreshes the row's whole label.
		viewer.update(element, null);
	}

	/**
	 * Clears the model property flag of an attribute whose control type does
	 * not support it.
	 */
	@Override
	public void update(Observable observable, Object value) {
		if (value instanceof DkAttribute) {
			DkAttribute att = (DkAttribute) value;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.controlTypeMap.containsKey(att
					.getAttributeType());

			if (!isSupportBinding||"Button".equals(att.getControlType())||"Hide".equals(att.getControlType())
					|| "ActivityReferenceField".equals(att.getControlType())
					|| "PropertyField".equals(att.getControlType())) {
				// Going through setValue also refreshes the row in the viewer.
				setValue(value, false);
			}
		}
	}
}

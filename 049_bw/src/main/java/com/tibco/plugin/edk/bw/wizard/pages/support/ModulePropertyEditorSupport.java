/*
 * Shows a checkbox cell for an attribute's model-property flag and forces that flag when the
 * control type changes. canEdit refuses unsupported attribute types, the hide flag, Button,
 * ActivityReferenceField, and any control type that the string PropertyField ends with. On each
 * notice from the observable, update sets the flag false for hidden, button and activity-reference
 * controls and true for property fields, and leaves it alone for all other types.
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
import org.eclipse.swt.SWT;

public class ModulePropertyEditorSupport extends EditingSupport implements
		Observer {

	private final TableViewer viewer;
	private final CellEditor editor;
	public ModulePropertyEditorSupport(TableViewer viewer,
			ISupportObservable observable) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new CheckboxCellEditor(viewer.getTable(),SWT.CHECK);
		observable.addObserver(this);
	}
	

	@Override
	protected CellEditor getCellEditor(Object element) {
		return this.editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof DkAttribute) {
			SelectionObjectProvider.INSTANCE
					.updateAttributeObject((DkAttribute) element);
			DkAttribute attribute = (DkAttribute) element;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
					.containsKey(attribute.getAttributeType());

			// The last test uses endsWith on the literal, so any control type that is a suffix of
			// PropertyField is refused, for example PropertyField itself or Field.
			if (!"Button".equals(attribute.getControlType()) && !"ActivityReferenceField".equals(attribute.getControlType()) && isSupportBinding
					&& !ControlType.HIDE_FLAG.toString().equals(attribute.getControlType()) && !"PropertyField".endsWith(attribute.getControlType())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {
		return ((DkAttribute) element).isModelProperty();
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		((DkAttribute) element).setModelProperty((Boolean)userInputValue);
		// Only redraws the row; unlike the label and name editors, this does not revalidate the
		// section.
		viewer.update(element, null);
	}
	
	@Override
	public void update(Observable observable, Object object) {
		if (object instanceof DkAttribute) {
		    DkAttribute att = (DkAttribute) object;
		    boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP.containsKey(att.getAttributeType());
		    if (isSupportBinding) {
		        // Maps the control type string to its enum constant; constants without a case keep
		        // the user's choice.
		        switch(BwDevkitUIControlTypeConstants.ControlType.find(att.getControlType())){
                case HIDE_FLAG:
                case BUTTON:
                case ACTIVITY_REFERENCE_FIELD:
                    // The controls that canEdit locks are forced unchecked, so a locked row does
                    // not keep a stale true value.
                    setValue(object, false);
                    break;
                case PROPERTY_FIELD:
                    // Property fields are always marked as model properties while their checkbox
                    // stays locked.
                    setValue(object, true);
                    break;
                default:
                    break;
                }
		    }
		}
	}
}

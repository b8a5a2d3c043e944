/*
 * Edits an attribute's control type through a read-only combo whose choices come from
 * CONTROL_TYPE_MAP for the attribute's type. Each time editing starts, getCellEditor recomputes
 * the shared controls array and builds a new combo. Any text change in the combo is written to the
 * attribute held by SelectionObjectProvider, then broadcast through the ISupportObservable
 * singleton so the other column editors can adjust. Combo indexes map to and from controls, which
 * getCellEditor or update fills before getValue and setValue use it. As an Observer, update also
 * resets the control type whenever an attribute change is reported.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class ControlTypeEditorSupport extends EditingSupport implements
		Observer {

	private ResourceAttributesSection resourceSection;
	private final TableViewer viewer;
	/**
	 * Choice strings for the attribute last passed to getCellEditor or update; getValue and
	 * setValue index into this array.
	 */
	private String[] controls;

	protected CellEditor editor = null;

	public ControlTypeEditorSupport(TableViewer viewer,
			ResourceAttributesSection resourceSection,
			ISupportObservable observable) {
		super(viewer);
		this.viewer = viewer;
		this.resourceSection = resourceSection;
		observable.addObserver(this);

		// The first editor uses the choices for the string attribute type; getCellEditor replaces
		// it on each edit.
		editor = new ComboBoxCellEditor(this.viewer.getTable(),
				getControlStrings(BwDevkitUIControlTypeConstants.STRINGCONTROLTYPE.toString()),SWT.READ_ONLY);
	}

	private static String[] getControlStrings(String attrType) {
		BwDevkitUIControlTypeConstants.ControlType[] ctrls = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
				.get(attrType);

		// An unknown type and an empty entry both give an empty array, which leaves the combo with
		// no choices.
		if ((ctrls == null) || (ctrls.length == 0)) {
			return new String[0];
		}

		String[] array = new String[ctrls.length];

		int i = 0;
		for (BwDevkitUIControlTypeConstants.ControlType c : ctrls) {
			array[i++] = c.toString();
		}
		return array;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {

		if (element instanceof DkAttribute) {
			DkAttribute attr = (DkAttribute) element;
			String type = attr.getAttributeType();
			this.controls = getControlStrings(type);
		}
		
		// A fresh editor is built on each call, so the combo lists the choices for this row's
		// type. For a non-DkAttribute element, controls keeps its previous value.
		editor = new ComboBoxCellEditor(viewer.getTable(), controls,SWT.READ_ONLY);

		CCombo cc = (CCombo) editor.getControl();
		cc.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				CCombo cc = (CCombo) e.getSource();
				// Writes to the attribute that canEdit recorded, not to a row argument, so canEdit
				// must run before the combo fires.
				DkAttribute currentlyAttribute = SelectionObjectProvider.INSTANCE
						.getAttributeObject();
				currentlyAttribute.setControlType(cc.getText());
				updateReferField(currentlyAttribute);
			}
		});
		return editor;
	}

	private void updateReferField(DkAttribute attr) {
		// Broadcasts the changed attribute to every observer of the singleton, then re-lays out
		// the table so the enabled states of the other editors show at once.
		ISupportObservable.getInstance().updateReferSupport(attr);
		editor.getControl().getParent().layout();
	}

	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof DkAttribute) {
			SelectionObjectProvider.INSTANCE
					.updateAttributeObject((DkAttribute) element);
			// Only attribute types with an entry in the map have control choices; all other types
			// keep this cell read-only.
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
					.containsKey(((DkAttribute) element).getAttributeType());
			if (isSupportBinding) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object getValue(Object element) {

		if (element instanceof DkAttribute) {
			DkAttribute attr = (DkAttribute) element;
			// Returns the position of the current control type in controls, or 0 if it is absent.
			// For example, with controls {A, B, C} and type C, the result is 2.
			for (int i = 0; i < this.controls.length; i ++) {
				if (attr.getControlType().equals(this.controls[i]))
					return i;
			}
		}
		return 0;
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		if (element instanceof DkAttribute) {
			DkAttribute attr = (DkAttribute) element;
			Integer i = (Integer) userInputValue;
			// An index of -1 clears the control type; update passes -1 when the attribute type has
			// no map entry.
			if(i==-1)
				attr.setControlType("");
			else
				attr.setControlType(this.controls[i]);
			resourceSection.getResourceConfigPage().getControler()
					.updatePageComplete(resourceSection.validateSection());
			viewer.update(element, null);
		}
	}

	@Override
	public void update(Observable observable, Object object) {
		if (object instanceof DkAttribute) {
			DkAttribute attribute = (DkAttribute) object;
			boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
					.containsKey(attribute.getAttributeType());
			if (!isSupportBinding) {
				setValue(object, -1);
			} else {
				// If the current control type is still offered for the new attribute type, its
				// index is kept. Otherwise index 1, the second choice, is used, which needs at
				// least two choices.
				this.controls = getControlStrings(attribute.getAttributeType());
				if(Arrays.asList(this.controls).contains(attribute.getControlType())){
					setValue(object, Arrays.asList(this.controls).indexOf(
							attribute.getControlType()));
				} else {
					setValue(object, 1);
				}
			}

			// The editor is the one last built by getCellEditor; it is enabled only while its
			// control is still undisposed.
			if (!editor.getControl().isDisposed()) {
				editor.getControl().setEnabled(isSupportBinding);

			}

		}
	}

}

/*
 * Edits an attribute's type through a combo listing BwDevkitUIControlTypeConstants.TYPES. Each
 * text change in the combo is written straight onto the attribute that canEdit stored in
 * SelectionObjectProvider, then forwarded to ISupportObservable. Editors that depend on the type
 * can therefore react while the user is still choosing. setValue later writes the chosen item by
 * index.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Responsible for setting cell editor for attribute type part.
 */
public class TypeEditorSupport extends EditingSupport {
    private final TableViewer viewer;
    private final CellEditor editor;

    public TypeEditorSupport(TableViewer viewer) {
        super(viewer);
        this.viewer = viewer;
        this.editor = new ComboBoxCellEditor(viewer.getTable(), BwDevkitUIControlTypeConstants.TYPES, 8);
        this.editor.setStyle(2);
        CCombo cc = (CCombo) editor.getControl();
        // Fires on every modification of the combo text, not only when the edit is applied, so the
        // attribute type changes as soon as another item shows.
        cc.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                CCombo cc = (CCombo) e.getSource();
                DkAttribute currentlyAttribute = SelectionObjectProvider.INSTANCE.getAttributeObject();
                currentlyAttribute.setAttributeType(cc.getText());
                updateReferField(currentlyAttribute);
            }
        });
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        if (element instanceof DkAttribute) {
            // Every DkAttribute row is editable; recording it here makes it the target of the
            // modify listener.
            SelectionObjectProvider.INSTANCE.updateAttributeObject((DkAttribute) element);
            return true;
        }
        return false;
    }

    /**
     * Passes the attribute to ISupportObservable.getInstance() and then lays out the combo's
     * parent composite again.
     */
    private void updateReferField(DkAttribute attr) {
        ISupportObservable.getInstance().updateReferSupport(attr);
        this.editor.getControl().getParent().layout();
    }

    @Override
    protected Object getValue(Object element) {
        if (element instanceof DkAttribute) {
            DkAttribute attr = (DkAttribute) element;
            // Maps the type to its position in TYPES. A type not in the list opens the combo on
            // index 0, the first type.
            for (int i = 0; i < BwDevkitUIControlTypeConstants.TYPES.length; i++) {
                if (attr.getAttributeType().equals(BwDevkitUIControlTypeConstants.TYPES[i])) {
                    return i;
                }
            }
        }
        return 0;

    }

    @Override
    protected void setValue(Object element, Object userInputValue) {
        if (element instanceof DkAttribute) {
            DkAttribute attr = (DkAttribute) element;
            Integer i = (Integer) userInputValue;
            // The index is used directly as a position in TYPES, so it must lie between 0 and
            // TYPES.length - 1.
            attr.setAttributeType(BwDevkitUIControlTypeConstants.TYPES[i]);
            viewer.update(element, null);
        }
    }

}

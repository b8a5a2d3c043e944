/*
 * Edits an attribute's control value with an editor that depends on the control type. A
 * "PropertyField" attribute gets a combo of SharedResourceManager.ALL_RESOURCE_CONTROL_VALUES. Any
 * other attribute gets a combo with no items, used as a text field, whose apply listener copies
 * the typed text into value and onto the attribute recorded by canEdit. setValue turns the combo
 * index into a stored value, taking value for -1 and clearing it afterward. As an Observer, update
 * rewrites the control value when binding support or control type changes.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.resource.SharedResourceManager;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;

/**
 * Responsible for setting cell editor for general setting type part.
 */
public class ValuesEditorSupport extends EditingSupport implements Observer {
    private ResourceAttributesSection resourceSection;
    private final TableViewer viewer;
    private CellEditor editor;
    /**
     * Carries typed or preserved text from the apply listener or update into setValue's -1 case;
     * setValue resets it to "" after each save.
     */
    private String value;

    public ValuesEditorSupport(TableViewer viewer,
            ResourceAttributesSection resourceSection, ISupportObservable observable) {
        super(viewer);
        observable.addObserver(this);
        this.viewer = viewer;
        this.resourceSection = resourceSection;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        // A new editor is built on every call, so the editor field always holds the one for the
        // row being edited.
        if ("PropertyField".equals(((DkAttribute) element).getControlType())) {
            editor = new ComboBoxCellEditor(viewer.getTable(),
                    SharedResourceManager.ALL_RESOURCE_CONTROL_VALUES, 8);
        } else {
            // With no items and no visible list, nothing can be selected, and the combo serves
            // only to type text.
            this.editor = new ComboBoxCellEditor(viewer.getTable(), new String[0]);
            ((CCombo) editor.getControl()).setVisibleItemCount(0);
            editor.addListener(new ICellEditorListener() {
                final CCombo cc = (CCombo) editor.getControl();

                public void editorValueChanged(boolean oldValidState, boolean newValidState) {
                }

                public void cancelEditor() {
                }

                // Runs when the typed text is applied. The text goes onto the attribute chosen in
                // canEdit and into value for setValue's -1 branch.
                public void applyEditorValue() {
                    DkAttribute currentAttribute = SelectionObjectProvider.INSTANCE.getAttributeObject();
                    value = cc.getText();
                    currentAttribute.setControlValue(cc.getText());
                    resourceSection.getResourceConfigPage().getControler().updatePageComplete(
                            resourceSection.validateSection());
                }
            });
        }
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        if (element instanceof DkAttribute) {
            DkAttribute att = (DkAttribute) element;
            SelectionObjectProvider.INSTANCE.updateAttributeObject(att);
            return true;
        }
        return false;
    }

    @Override
    protected Object getValue(Object element) {
        DkAttribute attr = (DkAttribute) element;
        // Each time an editor opens, the page completion state is recomputed first.
        boolean validateResult = resourceSection.validateSection();
        resourceSection.getResourceConfigPage().getControler()
                .updatePageComplete(validateResult);
        // For a property field, returns the position of the current value in the shared list.
        // Every other case, including a value not in the list, returns -1.
        if (BwDevkitUIControlTypeConstants.ControlType.PROPERTY_FIELD.toString().equals(attr.getControlType())) {
            for (int i = 0; i < SharedResourceManager.ALL_RESOURCE_CONTROL_VALUES.length; i++) {
                if (SharedResourceManager.ALL_RESOURCE_CONTROL_VALUES[i].equals(attr
                        .getControlValue())) {
                    return i;
                }
            }
        }
        return -1;

    }

    @Override
    protected void setValue(Object element, Object userInputValue) {
        if (element instanceof DkAttribute) {
            DkAttribute attr = (DkAttribute) element;
            Integer i = (Integer) userInputValue;
            // -2 clears the value, -1 takes the pending text in value, and any other number picks
            // from ALL_RESOURCE_CONTROL_VALUES. For example, update on an unsupported type sends
            // -2, so the value becomes "".
            if (i == -2) {
                attr.setControlValue("");
            } else if (i == -1) {
                attr.setControlValue(value);
            } else {
                attr
                        .setControlValue(SharedResourceManager.ALL_RESOURCE_CONTROL_VALUES[i]);
            }
            resourceSection.getResourceConfigPage().getControler().updatePageComplete(
                    resourceSection.validateSection());
            viewer.update(element, null);
            // Cleared so that a later -1 save with no new text stores "" rather than an earlier
            // entry.
            value = "";
        }

    }

    /**
     * Do for binding support changed.
     */
    public void update(Observable observable, Object arg) {
        if (arg instanceof DkAttribute) {
            boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
                    .containsKey(((DkAttribute) arg).getAttributeType());
            // Attributes whose type is not supported lose their value. Supported attributes that
            // are not property fields keep their current value by passing it through value and the
            // -1 branch.
            if (!isSupportBinding) {
                setValue(arg, -2);
            } else if (isSupportBinding
                    && "PropertyField".equals(
                            ((DkAttribute) arg).getControlType())) {
                // A String property field keeps its value if it is in the shared list; otherwise
                // it falls back to index 0, the first list entry. Other property field types keep
                // their value through the -1 branch.
                if ("String".equals(((DkAttribute) arg).getAttributeType())) {
                    int index = Arrays.asList(
                            SharedResourceManager.ALL_RESOURCE_CONTROL_VALUES).indexOf(
                            ((DkAttribute) arg).getControlValue());
                    if (index == -1) {
                        index = 0;
                    }
                    setValue(arg, index);
                } else {
                    value = ((DkAttribute) arg).getControlValue();
                    setValue(arg, -1);
                }

            } else {
                value = ((DkAttribute) arg).getControlValue();
                setValue(arg, -1);
            }
        }
    }
}

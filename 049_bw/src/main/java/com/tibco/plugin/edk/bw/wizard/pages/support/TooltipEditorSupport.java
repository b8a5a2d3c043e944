/*
 * Edits an attribute's tooltip in a free-text table cell. Editing is allowed only for attributes
 * whose type is in CONTROL_TYPE_MAP and whose control is neither a password field nor hidden.
 * canEdit also records the row in SelectionObjectProvider. Each saved tooltip revalidates the
 * resource section and updates the page's completion state. As an Observer, update clears the
 * tooltip when an attribute loses that eligibility and enables or disables the editor to match.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Responsive for setting cell editor for tooltip part.
 */
public class TooltipEditorSupport extends EditingSupport implements Observer {
    private ResourceAttributesSection resourceSection;
    private final TableViewer viewer;
    private final CellEditor editor;

    public TooltipEditorSupport(TableViewer viewer,
            ResourceAttributesSection resourceSection, ISupportObservable observable) {
        super(viewer);
        this.viewer = viewer;
        // One text editor is created here and shared by all rows of the table.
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
            DkAttribute attribute = (DkAttribute) element;
            SelectionObjectProvider.INSTANCE.updateAttributeObject(attribute);
            boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP.containsKey(attribute
                    .getAttributeType());
            if (isSupportBinding) {
                String controlType = attribute.getControlType();
                // Password fields and hidden controls take no tooltip; any other control type
                // returned by ControlType.find is editable.
                switch (BwDevkitUIControlTypeConstants.ControlType.find(controlType)) {
                case PASSWORD_FIELD:
                case HIDE_FLAG:
                    return false;
                default:
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Object getValue(Object element) {
        return ((DkAttribute) element).getToolTip();
    }

    @Override
    protected void setValue(Object element, Object userInputValue) {
        if (element instanceof DkAttribute) {
            ((DkAttribute) element).setToolTip(String.valueOf(userInputValue));
            resourceSection.getResourceConfigPage().getControler().updatePageComplete(
                    resourceSection.validateSection());
            viewer.update(element, null);
        }
    }

    /**
     * Do for binding support changed.
     */
    public void update(Observable observable, Object arg) {
        if (arg instanceof DkAttribute) {
            DkAttribute att = (DkAttribute) arg;
            boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP.containsKey(att.getAttributeType());
            String controlType = att.getControlType();
            // Applies the same rule as canEdit, folded into one flag so it also drives the enabled
            // state below.
            isSupportBinding = isSupportBinding
                    && !BwDevkitUIControlTypeConstants.ControlType.HIDE_FLAG.toString().equals(controlType)
                    && !BwDevkitUIControlTypeConstants.ControlType.PASSWORD_FIELD.toString().equals(controlType);
            // Ineligible attributes lose their tooltip. Eligible ones have it written back
            // unchanged, with null turned into "", and this still runs validation and a row
            // refresh.
            if (!isSupportBinding) {
                setValue(arg, "");
            } else {
                String tooltip = att.getToolTip();
                setValue(arg, tooltip == null ? "" : tooltip);
            }
            // Skips the enable call once the control has been disposed.
            if (!editor.getControl().isDisposed()) {
                editor.getControl().setEnabled(isSupportBinding);
            }
        }
    }
}

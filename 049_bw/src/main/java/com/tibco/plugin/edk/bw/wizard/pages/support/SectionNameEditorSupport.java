/*
 * Edits an attribute's control section through a combo cell whose items start as the first two
 * standard sections and grow with accepted custom names. canEdit runs first for a row and stores
 * the row's attribute in SelectionObjectProvider. The apply listener then writes typed text onto
 * that stored attribute, and setValue maps the combo index back to a section name.
 * customSectionNames and customSection are shared across rows, so a custom name added for one
 * attribute becomes a choice for every row. As an Observer, update sets or clears the section when
 * an attribute's binding support changes, and enables or disables the combo to match.
 */
package com.tibco.plugin.edk.bw.wizard.pages.support;

import com.tibco.plugin.edk.bw.BwDevkitUIControlTypeConstants;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.pages.provider.SelectionObjectProvider;
import com.tibco.plugin.edk.bw.wizard.pages.section.ResourceAttributesSection;
import com.tibco.plugin.edk.bw.wizard.pages.validate.PageValidateHelper;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;

/**
 * Responsible for setting cell editor for section part.
 */
public class SectionNameEditorSupport extends EditingSupport implements Observer {
    protected ResourceAttributesSection resourceSection = null;

    private final TableViewer viewer;
    private final CellEditor editor;
    /**
     * Holds the last non-standard section seen, either read from a row in canEdit or typed into
     * the combo; getValue compares against it to answer -1.
     */
    private String customSection = "";
    private PageValidateHelper validater = null;
    /**
     * Insertion order keeps combo indexes stable: the two standard sections stay at 0 and 1, and
     * custom names follow in the order they were added. The set ignores duplicate names.
     */
    private Set<String> customSectionNames = new LinkedHashSet<String>();

    public SectionNameEditorSupport(TableViewer viewer,
            ResourceAttributesSection resourceSection, ISupportObservable observable,
            PageValidateHelper validater) {
        super(viewer);
        this.resourceSection = resourceSection;
        this.viewer = viewer;
        customSectionNames.add(BwDevkitUIControlTypeConstants.SECTIONS[0]);
        customSectionNames.add(BwDevkitUIControlTypeConstants.SECTIONS[1]);
        this.validater = validater;
        // The combo items are a snapshot of the set at this point, so setValue must call setItems
        // again after adding a name.
        this.editor = new ComboBoxCellEditor(viewer.getTable(), customSectionNames
                .toArray(new String[customSectionNames.size()]));
        editor.addListener(new ICellEditorListener() {
            final CCombo cc = (CCombo) editor.getControl();

            public void editorValueChanged(boolean oldValidState, boolean newValidState) {
            }

            public void cancelEditor() {
            }

            // Reads the attribute recorded by canEdit rather than the element being saved, so
            // canEdit must have run for the edited row. Empty text leaves the section unchanged,
            // but the page is revalidated either way.
            public void applyEditorValue() {
                DkAttribute currentAttribute = SelectionObjectProvider.INSTANCE.getAttributeObject();
                if (!"".equals(cc.getText())) {
                    customSection = cc.getText();
                    currentAttribute.setControlSection(customSection);
                }
                resourceSection.getResourceConfigPage().getControler().updatePageComplete(
                        resourceSection.validateSection());
            }
        });
        // Registered last, so notifications only reach update once the editor and its listener
        // exist.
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
            // A section outside the standard list is remembered as the custom section, so getValue
            // can report it as -1 instead of index 0.
            if (!(Arrays.asList(BwDevkitUIControlTypeConstants.SECTIONS).contains(attribute.getControlSection()))) {
                customSection = attribute.getControlSection();
            }
            boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP.containsKey(attribute.getAttributeType());
            // The combo is enabled whenever the type is in CONTROL_TYPE_MAP, even for a hidden
            // control that is then refused below.
            editor.getControl().setEnabled(isSupportBinding);
            if (isSupportBinding
                    && !BwDevkitUIControlTypeConstants.ControlType.HIDE_FLAG.toString().equals(attribute.getControlType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object getValue(Object element) {
        if (element instanceof DkAttribute) {
            DkAttribute attr = (DkAttribute) element;
            // Returns the item's position in the combo. For example, with items [SECTIONS[0],
            // SECTIONS[1], "Extra"], a section of "Extra" gives 2. A section that is neither
            // listed nor the custom one gives 0, which selects the first standard section.
            for (int i = 0; i < customSectionNames.size(); i++) {
                if (attr.getControlSection().equals(customSectionNames.toArray()[i])) {
                    return i;
                }
            }
            // Checked after the loop, so the custom section gives -1 only when no combo item
            // matches it.
            if (attr.getControlSection().equals(customSection)) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    protected void setValue(Object element, Object userInputValue) {
        if (element instanceof DkAttribute) {
            DkAttribute attr = (DkAttribute) element;
            Integer i = (Integer) userInputValue;
            // -2 is sent only by update, to clear the section. -1 means the combo text matched no
            // item; the apply listener has already put that text in the section. Here it is
            // lowercased, camel-cased and added as a new item if the validator accepts it. Any
            // other value indexes the current items.
            if (i == -2) {
                attr.setControlSection("");
            } else if (i == -1) {
                attr.setControlSection(TemplateUtils.camelCase(attr.getControlSection()
                        .toLowerCase()));
                if (!validater.isInvalidSection(attr)) {
                    customSectionNames.add(attr.getControlSection());
                    ((ComboBoxCellEditor) editor).setItems(customSectionNames
                            .toArray(new String[customSectionNames.size()]));
                }
            } else {
                attr.setControlSection(customSectionNames
                        .toArray(new String[customSectionNames.size()])[i]);
            }
            // Redraws the row so the table shows the new section.
            viewer.update(element, null);
        }

    }

    /**
     * Do for binding support changed.
     */
    public void update(Observable observable, Object arg) {
        if (arg instanceof DkAttribute) {
            boolean isSupportBinding = BwDevkitUIControlTypeConstants.CONTROL_TYPE_MAP
                    .containsKey(((DkAttribute) arg).getAttributeType());
            // A supported, visible attribute with no section gets the first item, index 0, while
            // one that already has a section keeps it. Unsupported or hidden attributes have their
            // section cleared through the -2 path.
            if (isSupportBinding
                    && !BwDevkitUIControlTypeConstants.ControlType.HIDE_FLAG.toString().equals(
                            ((DkAttribute) arg).getControlType())) {
                if ("".equals(((DkAttribute) arg).getControlSection())) {
                    setValue(arg, 0);
                }
            } else {
                setValue(arg, -2);
            }
            // Skips the enable call once the combo control has been disposed.
            if (!editor.getControl().isDisposed()) {
                editor.getControl().setEnabled(isSupportBinding);
            }
        }
    }
}

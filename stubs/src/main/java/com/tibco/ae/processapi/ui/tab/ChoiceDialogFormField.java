// Stand-in for the host engine's API: a list of choices (items), the selected one's nested form below it and a button opening its dialog form; its value is <property><item choice="..."><nested><config/></nested><dialog><config/></dialog></item>...</property> (names from the get*Property methods).
package com.tibco.ae.processapi.ui.tab;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Iterator;
import java.util.List;

public class ChoiceDialogFormField extends ConfigFormField {
    public static final ExpandedName CONFIG_EXPANDED_NAME = FormBuilder.CONFIG;
    protected XiFactory xiFactory = XiFactoryFactory.newInstance();
    protected final FormBuilder formBuilder;
    protected JComboBox combo = new JComboBox();
    protected ChoiceDialogItem lastItem;
    protected ConfigForm nestedForm;
    protected boolean isAdjusting;
    protected boolean dirty;
    private final JPanel nestedPanel = new JPanel(new BorderLayout());
    private final JButton button = new JButton();
    private Frame frame;
    private boolean built;

    public ChoiceDialogFormField(String propertyName, String displayName, String tooltip, FormBuilder formBuilder) {
        super(propertyName, displayName);
        this.formBuilder = formBuilder == null ? new FormBuilder() : formBuilder;
        setToolTipText(tooltip);
        JPanel top = new JPanel(new BorderLayout());
        top.add(combo, BorderLayout.CENTER);
        top.add(button, BorderLayout.EAST);
        getContentArea().add(top, BorderLayout.NORTH);
        getContentArea().add(nestedPanel, BorderLayout.CENTER);
        combo.addActionListener(e -> {
            if (!isAdjusting) {
                select((ChoiceDialogItem) combo.getSelectedItem());
                fieldHasChanged();
            }
        });
        button.addActionListener(e -> openDialog());
    }

    /** The item's attribute holding its choice. */
    public String getChoiceProperty() {
        return "name";
    }

    /** The name of an item's element. */
    public String getItemProperty() {
        return "item";
    }

    /** The element of an item holding its dialog form's values. */
    public String getDialogProperty() {
        return "dialog";
    }

    /** The element of an item holding its nested form's values. */
    public String getNestedProperty() {
        return "general";
    }

    protected Dimension getDefaultDialogSize() {
        return new Dimension(600, 400);
    }

    protected boolean useEditDialog() {
        return true;
    }

    protected Icon getButtonIcon() {
        return null;
    }

    protected String getButonLabel() {
        return "...";
    }

    protected ListCellRenderer getRenderer() {
        return new DefaultListCellRenderer();
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    /** The choices; the first is selected. */
    public void setItems(List items) {
        isAdjusting = true;
        try {
            if (!built) {
                built = true;
                combo.setRenderer(getRenderer());
                button.setText(getButonLabel());
                button.setIcon(getButtonIcon());
                button.setVisible(useEditDialog());
            }
            combo.removeAllItems();
            lastItem = null;
            for (Iterator it = items.iterator(); it.hasNext();) {
                combo.addItem(it.next());
            }
        } finally {
            isAdjusting = false;
        }
        select((ChoiceDialogItem) combo.getSelectedItem());
    }

    private void select(ChoiceDialogItem item) {
        if (lastItem != null && nestedForm != null) {
            lastItem.setNode(getFormValue(lastItem, false));
        }
        lastItem = item;
        if (item != null) {
            setNestedValue(item);
        }
    }

    /** The selected item's nested form, showing its values. */
    protected void setNestedValue(ChoiceDialogItem item) {
        nestedPanel.removeAll();
        nestedForm = buildNestedForm(item);
        XiNode nested = XiChild.getChild(item.getNode(), ExpandedName.makeName(getNestedProperty()));
        FormBuilder.setValues(nestedForm, XiChild.getChild(nested, FormBuilder.CONFIG));
        nestedForm.addFieldChangeListener(event -> fieldHasChanged());
        nestedPanel.add(nestedForm, BorderLayout.CENTER);
        nestedPanel.revalidate();
    }

    protected ConfigForm buildNestedForm(ChoiceDialogItem item) {
        return formBuilder.createConfigForm(getNestedProperty());
    }

    protected ConfigForm buildDialogForm(ChoiceDialogItem item) {
        return formBuilder.createConfigForm(getDialogProperty());
    }

    /** The item's dialog form, showing its values; they are kept when the dialog closes. */
    protected void openDialog() {
        final ChoiceDialogItem item = lastItem;
        if (item == null) {
            return;
        }
        item.setNode(getFormValue(item, false));
        final ConfigForm dialogForm = buildDialogForm(item);
        XiNode dialog = XiChild.getChild(item.getNode(), ExpandedName.makeName(getDialogProperty()));
        FormBuilder.setValues(dialogForm, XiChild.getChild(dialog, FormBuilder.CONFIG));
        JDialog d = new JDialog(frame, item.getLabel(), true);
        d.add(new JScrollPane(dialogForm));
        d.setSize(getDefaultDialogSize());
        d.setVisible(true);
        XiNode node = item.getNode();
        XiNode old = XiChild.getChild(node, ExpandedName.makeName(getDialogProperty()));
        if (old != null) {
            node.removeChild(old);
        }
        XiNode values = getFieldNode(dialogForm);
        if (values != null) {
            node.appendElement(ExpandedName.makeName(getDialogProperty())).appendChild(values);
        }
        fieldHasChanged();
    }

    /** A form's values as a <config> node; null when it has no fields. */
    protected XiNode getFieldNode(ConfigForm form) {
        return FormBuilder.getValues(form);
    }

    /** The item's node with its nested form's values (its dialog's values kept). */
    protected XiNode getFormValue(ChoiceDialogItem item, boolean forGet) {
        XiNode itemNode = xiFactory.createElement(ExpandedName.makeName(getItemProperty()));
        itemNode.setAttributeStringValue(ExpandedName.makeName(getChoiceProperty()), item.getValue());
        XiNode nested = item == lastItem ? getFieldNode(nestedForm) : null;
        if (nested == null) {
            XiNode kept = XiChild.getChild(XiChild.getChild(item.getNode(), ExpandedName.makeName(getNestedProperty())), FormBuilder.CONFIG);
            nested = kept == null ? null : kept.copy();
        }
        if (nested != null) {
            itemNode.appendElement(ExpandedName.makeName(getNestedProperty())).appendChild(nested);
        }
        XiNode dialog = XiChild.getChild(item.getNode(), ExpandedName.makeName(getDialogProperty()));
        if (dialog != null) {
            itemNode.appendChild(dialog.copy());
        }
        return itemNode;
    }

    public boolean isStringValue() {
        return false;
    }

    public Object getValue() {
        XiNode value = xiFactory.createElement(ExpandedName.makeName(getPropertyName()));
        for (int i = 0; i < combo.getItemCount(); i++) {
            ChoiceDialogItem item = (ChoiceDialogItem) combo.getItemAt(i);
            value.appendChild(item == lastItem || item.getNode() == null ? getFormValue(item, true) : item.getNode().copy());
        }
        return value;
    }

    /** Takes each item's node from the value (by its choice); items the value lacks keep theirs. */
    public void setValue(Object value) {
        if (!(value instanceof XiNode)) {
            return;
        }
        ExpandedName choice = ExpandedName.makeName(getChoiceProperty());
        for (int i = 0; i < combo.getItemCount(); i++) {
            ChoiceDialogItem item = (ChoiceDialogItem) combo.getItemAt(i);
            for (Iterator it = XiChild.getIterator((XiNode) value); it.hasNext();) {
                XiNode node = (XiNode) it.next();
                if (item.getValue().equals(node.getAttributeStringValue(choice))) {
                    item.setNode(node.copy());
                }
            }
        }
        if (lastItem != null) {
            setNestedValue(lastItem);
        }
    }
}

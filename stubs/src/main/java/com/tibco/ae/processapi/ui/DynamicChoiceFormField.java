// Stand-in for the host engine's API: a choice field whose choices are made when its list is opened (generateValues), each shown by its text; the field's value is the chosen one's text.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.ConfigFormField;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

public abstract class DynamicChoiceFormField extends ConfigFormField {
    private final JComboBox combo = new JComboBox();
    private List choices;

    public DynamicChoiceFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
        combo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, value == null ? "" : getStringValue(value), index, selected, focus);
            }
        });
        combo.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                getChoices();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        combo.addActionListener(e -> fieldHasChanged());
        getContentArea().add(combo, BorderLayout.WEST);
    }

    /** The choices, as the resource gives them now. */
    protected abstract List generateValues();

    /** The text a choice is shown and kept by. */
    protected String getStringValue(Object value) {
        return String.valueOf(value);
    }

    /** The choices' texts: the choices are made when first asked for (the list opened) after the field was made or reset; the value stays chosen. */
    public String[] getChoices() {
        if (choices == null) {
            Object value = getValue();
            choices = generateValues();
            inUpdate = true;
            try {
                combo.setModel(new DefaultComboBoxModel(choices == null ? new Object[0] : choices.toArray()));
                setValue(value);
            } finally {
                inUpdate = false;
            }
        }
        String[] texts = new String[choices == null ? 0 : choices.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = getStringValue(choices.get(i));
        }
        return texts;
    }

    /** Drops the choices: they are made anew when next asked for. */
    public void resetChoices() {
        choices = null;
    }

    public Object getValue() {
        Object selected = combo.getSelectedItem();
        return selected == null ? null : getStringValue(selected);
    }

    /** Chooses the choice of that text; a text no choice has is shown as it is. */
    public void setValue(Object value) {
        DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (getStringValue(model.getElementAt(i)).equals(value)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        if (value != null && String.valueOf(value).length() > 0) {
            model.addElement(String.valueOf(value));
            combo.setSelectedIndex(model.getSize() - 1);
        } else {
            combo.setSelectedIndex(-1);
        }
    }
}

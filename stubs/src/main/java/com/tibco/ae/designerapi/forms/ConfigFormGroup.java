// Stand-in for the host engine's API: forms shown together, with OK / Reset and extra buttons.
package com.tibco.ae.designerapi.forms;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigFormGroup {
    private final List<GroupableView> forms = new ArrayList<>();
    private final List<String[]> leftButtons = new ArrayList<>();
    private final List<FormButtonListener> listeners = new CopyOnWriteArrayList<>();
    private boolean showOK;
    private boolean showReset;

    public void setShowOKButton(boolean show) {
        showOK = show;
    }

    public void setShowResetButton(boolean show) {
        showReset = show;
    }

    public GroupableView[] getForms() {
        return forms.toArray(new GroupableView[0]);
    }

    public void addForm(GroupableView form) {
        forms.add(form);
        if (form instanceof ConfigForm) {
            ((ConfigForm) form).setConfigFormGroup(this);
        }
    }

    /** A button at the left (label, the property its press reports). */
    public void addLeftButton(String label, String buttonProperty) {
        leftButtons.add(new String[] { label, buttonProperty });
    }

    /** As the OK button: each form of the group puts its fields' values into the resource. */
    public void pressOK() {
        for (GroupableView form : forms) {
            if (form instanceof ConfigForm) {
                ((ConfigForm) form).pressOK();
            }
        }
    }

    /** Takes away the left button of that property. */
    /** Removes the button of that property (a left button). */
    public void removeButton(String buttonProperty) {
        removeLeftButton(buttonProperty);
    }

    public void removeLeftButton(String buttonProperty) {
        leftButtons.removeIf(b -> b[1].equals(buttonProperty));
    }

    /** The left buttons (label, property), in order. */
    public List<String[]> getLeftButtons() {
        return leftButtons;
    }

    private final java.util.Map<String, javax.swing.JButton> buttons = new java.util.HashMap<>();

    /** The group's button of that name ("ok", "reset" or a left button's property); null when the group has none. */
    public javax.swing.JButton getButton(String name) {
        return "ok".equals(name) || "reset".equals(name) || hasButtonForProperty(name) ? buttons.computeIfAbsent(name, javax.swing.JButton::new) : null;
    }

    /** As a left button's press: each listener is told, with the form shown. */
    public void pressButton(ConfigForm form, String buttonProperty) {
        for (FormButtonListener listener : listeners) {
            listener.buttonPressed(form, buttonProperty);
        }
    }

    public void addFormButtonListener(FormButtonListener listener) {
        listeners.add(listener);
    }

    public void removeFormButtonListener(FormButtonListener listener) {
        listeners.remove(listener);
    }

    /** Whether a left button reports that property. */
    public boolean hasButtonForProperty(String buttonProperty) {
        return leftButtons.stream().anyMatch(b -> b[1].equals(buttonProperty));
    }
}

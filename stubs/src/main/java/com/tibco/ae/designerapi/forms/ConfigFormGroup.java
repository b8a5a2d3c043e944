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

    public void addForm(GroupableView form) {
        forms.add(form);
    }

    /** A button at the left (label, the property its press reports). */
    public void addLeftButton(String label, String buttonProperty) {
        leftButtons.add(new String[] { label, buttonProperty });
    }

    public void addFormButtonListener(FormButtonListener listener) {
        listeners.add(listener);
    }

    /** The button of that property was pressed on the form. */
    public void pressButton(ConfigForm form, String buttonProperty) {
        for (FormButtonListener l : listeners) {
            l.buttonPressed(form, buttonProperty);
        }
    }
}

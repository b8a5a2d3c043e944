// Stand-in for the host engine's API: told when a form group's button is pressed.
package com.tibco.ae.designerapi.forms;

public interface FormButtonListener {
    void buttonPressed(ConfigForm form, String buttonProperty);
}

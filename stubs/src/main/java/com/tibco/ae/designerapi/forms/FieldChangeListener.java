// Stand-in for the host engine's API: told when a form field's value changes.
package com.tibco.ae.designerapi.forms;

public interface FieldChangeListener {
    void fieldChanged(FieldChangeEvent event);
}

// Stand-in for the host engine's API: a form field whose value the user can change.
package com.tibco.ae.designerapi.forms;

public interface MutableConfigFormField {
    Object getValue();

    void setValue(Object value);
}

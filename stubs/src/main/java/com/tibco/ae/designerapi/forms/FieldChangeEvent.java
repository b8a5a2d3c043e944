// Stand-in for the host engine's API: a form field's value changed.
package com.tibco.ae.designerapi.forms;

import java.util.EventObject;

public class FieldChangeEvent extends EventObject {
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    public FieldChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        super(source);
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}

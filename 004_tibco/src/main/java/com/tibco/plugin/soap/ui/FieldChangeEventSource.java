/*
 * Implemented by components that take a FieldChangeListener through a setter.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;

public interface FieldChangeEventSource {
    public void setFieldChangeListener(FieldChangeListener listener);
}

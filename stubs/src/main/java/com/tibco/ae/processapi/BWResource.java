// Stand-in for the host engine's API: a process resource (activity or shared resource) seen through its properties.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.ContentException;

public interface BWResource {
    String getValue(String property);

    void setValue(String property, String value) throws ContentException;

    /** The property's node. */
    Object getObject(String property);

    void setDirty(boolean dirty);

    /** The document the resource is open in (an AEResource's own). */
    default com.tibco.ae.designerapi.DesignerDocument getDesignerDocument() {
        return null;
    }
}

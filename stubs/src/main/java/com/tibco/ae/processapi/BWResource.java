// Stand-in for the host engine's API: a process resource (activity or shared resource) seen through its properties.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.ContentException;

public interface BWResource {
    String getValue(String property);

    void setValue(String property, String value) throws ContentException;

    /** The property's node. */
    Object getObject(String property);

    void setDirty(boolean dirty);

    /** Sets a node property (an AEResource's setObject); a value that is no node is not kept. */
    default void setObject(String property, Object value) throws ContentException {
        if (this instanceof com.tibco.ae.designerapi.AEResource && value instanceof com.tibco.xml.datamodel.XiNode) {
            ((com.tibco.ae.designerapi.AEResource) this).setObject(property, (com.tibco.xml.datamodel.XiNode) value);
        }
    }

    /** The resource's configuration node (an AEResource's own). */
    default com.tibco.xml.datamodel.XiNode getConfiguration() {
        return this instanceof com.tibco.ae.designerapi.AEResource ? ((com.tibco.ae.designerapi.AEResource) this).getConfiguration() : null;
    }

    /** The resource's type (an AEResource's own). */
    default String getResourceType() {
        return null;
    }

    /** The label of the property (an AEResource's own). */
    default String getPropertyDisplayName(String property) {
        return property;
    }

    /** The resource's parent (an AEResource's own). */
    default com.tibco.ae.designerapi.AEResource getParent() {
        return this instanceof com.tibco.ae.designerapi.AEResource ? ((com.tibco.ae.designerapi.AEResource) this).getParent() : null;
    }

    /** The document the resource is open in (an AEResource's own). */
    default com.tibco.ae.designerapi.DesignerDocument getDesignerDocument() {
        return null;
    }

    /** The resource's path in the project (an AEResource's own). */
    default String getPath() {
        return this instanceof com.tibco.ae.designerapi.AEResource ? ((com.tibco.ae.designerapi.AEResource) this).getPath() : null;
    }

    /** The resource's model (an AEResource's own). */
    default Object getModel() {
        return this instanceof com.tibco.ae.designerapi.AEResource ? ((com.tibco.ae.designerapi.AEResource) this).getModel() : null;
    }
}

// Stand-in for the host engine's API: a part of a SOAP message's configuration: a body part or a header, its message and name.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public class PartConfig {
    private final ExpandedName messageName;
    private final String name;
    private final ExpandedName component;
    private final boolean element;

    public PartConfig(ExpandedName messageName, String name, ExpandedName component, boolean element) {
        this.messageName = messageName;
        this.name = name;
        this.component = component;
        this.element = element;
    }

    /** The WSDL message the part is in. */
    public ExpandedName getMessageName() {
        return messageName;
    }

    public String getName() {
        return name;
    }

    /** The part's element or type name. */
    public ExpandedName getComponentName() {
        return component;
    }

    public boolean isElement() {
        return element;
    }

    /** A part given by a type rather than an element. */
    public boolean isTypeBased() {
        return !element;
    }

    private Object resolved;

    /** The part's schema component, when one was resolved for it; else null. */
    public Object getComponent() {
        return resolved;
    }

    public void setComponent(Object component) {
        resolved = component;
    }
}

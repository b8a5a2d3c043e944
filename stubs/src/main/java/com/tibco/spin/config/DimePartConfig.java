// Stand-in for the host engine's API: a part of a message bound as a DIME attachment.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public class DimePartConfig extends PartConfig {
    public DimePartConfig(ExpandedName messageName, String name, com.tibco.xml.schema.SmComponent component) {
        super(messageName, name, component == null ? null : ExpandedName.makeName(component.getNamespace(), component.getName()), component instanceof com.tibco.xml.schema.SmElement);
    }
}

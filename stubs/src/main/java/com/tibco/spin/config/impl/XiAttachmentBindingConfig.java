// Stand-in for the host engine's API: reads a message's attachment bindings from its configuration node.
package com.tibco.spin.config.impl;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class XiAttachmentBindingConfig {
    /** Each binding (part, type) of the node: the part's MIME types (a Vector) by part name. */
    public static void buildAttachmentsModelFor(XiNode bindings, Map partToTypes) {
        if (bindings == null) {
            return;
        }
        for (Iterator it = XiChild.getIterator(bindings, ExpandedName.makeName("binding")); it.hasNext();) {
            XiNode binding = (XiNode) it.next();
            String part = XiChild.getString(binding, ExpandedName.makeName("part"));
            String type = XiChild.getString(binding, ExpandedName.makeName("type"));
            if (part == null || part.length() == 0 || type == null || type.length() == 0) {
                continue;
            }
            Vector types = (Vector) partToTypes.get(part);
            if (types == null) {
                types = new Vector();
                partToTypes.put(part, types);
            }
            types.add(type);
        }
    }
}

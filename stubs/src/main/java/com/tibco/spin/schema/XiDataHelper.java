// Stand-in for the host engine's API: node helpers of the SOAP stack.
package com.tibco.spin.schema;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

public class XiDataHelper {
    /** The node as XML text; "null" for none. */
    public static String toString(XiNode node) {
        return node == null ? "null" : XiSerializer.serialize(node);
    }
}

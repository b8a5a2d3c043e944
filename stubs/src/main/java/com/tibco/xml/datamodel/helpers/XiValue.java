// Stand-in for the host engine's API: reads the typed value of a node.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;

public class XiValue {
    public static byte[] getBytesBase64(XiNode node) throws XmlAtomicValueCastException {
        return node.getTypedValue().getAtom(0).castAsBase64Binary();
    }

    public static void setBytesBase64(XiNode node, byte[] bytes) {
        node.setTypedValue(new com.tibco.xml.data.primitive.values.XsBase64Binary(bytes));
    }

    public static boolean getBoolean(XiNode node) throws XmlAtomicValueCastException {
        String s = node.getStringValue().trim();
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0")) {
            return false;
        }
        throw new XmlAtomicValueCastException("not a boolean: " + s);
    }
}

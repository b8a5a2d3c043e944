// Stand-in for the host engine's API: writes atomic values in their XPath 1.0 string form.
package com.tibco.xml.xpath.serialization;

import com.tibco.xml.data.primitive.XmlAtomicValue;

public class XPath10Serializer {
    private static final XPath10Serializer INSTANCE = new XPath10Serializer();

    public static XPath10Serializer getInstance() {
        return INSTANCE;
    }

    public String serialize(XmlAtomicValue value) {
        return value.castAsString();
    }
}

// Stand-in for the host engine's API: names of the XML Schema language (the xsi:type attribute).
package com.tibco.xml.schema.flavor;

public class XSDLConstants {
    public static final com.tibco.xml.data.primitive.ExpandedName ENAME_ATTR_TYPE = XSDL.ENAME_ATTR_TYPE;
}

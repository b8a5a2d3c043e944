// Stand-in for the host engine's API: the names of the XML Schema atomic types a value can be asked about (XmlAtomicValue.isA).
package com.tibco.xml.data.primitive;

public final class UT {
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public static final ExpandedName BOOLEAN = ExpandedName.makeName(XSD, "boolean");

    private UT() {
    }
}

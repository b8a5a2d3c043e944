// Stand-in for the host engine's API: the XPath types that stand for no value and for an earlier error.
package com.tibco.xml.xdata.xpath.type;

import java.util.Collections;

public class SimpleXTypes {
    public static final XType EMPTY = new XType("empty", Collections.emptyList());
    public static final XType PREVIOUS_ERROR = new XType("error", Collections.emptyList());
    /** The types an XPath field may expect of its value: a boolean, a string, any number of nodes. */
    public static final XType BOOLEAN = new XType("boolean", Collections.emptyList());
    public static final XType STRING = new XType("string", Collections.emptyList());
    public static final XType NODES = new XType("node()*", Collections.emptyList());
}

// Stand-in for the host engine's API: the XPath types that stand for no value and for an earlier error.
package com.tibco.xml.xdata.xpath.type;

import java.util.Collections;

public class SimpleXTypes {
    public static final XType EMPTY = new XType("empty", Collections.emptyList());
    public static final XType PREVIOUS_ERROR = new XType("error", Collections.emptyList());
}

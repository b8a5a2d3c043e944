// Stand-in for the host engine's API: the namespace declarations an element binding carries (none here).
package com.tibco.xml.xdata.bind;

public class BindingElementInfo {
    public static final BindingElementInfo EMPTY_INFO = new BindingElementInfo();
}

// Stand-in for the host engine's API: the XPath functions the project defines (none here).
package com.tibco.xml.xdata.xpath;

public class FunctionResolver {
    public Object getAsFunctionGroup() {
        return null;
    }
}

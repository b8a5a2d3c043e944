// Stand-in for the host engine's API: how often an XPath type's item occurs (Integer.MAX_VALUE for unbounded).
package com.tibco.xml.xdata.xpath.type;

public class XOccurrence {
    private final int min;
    private final int max;

    public XOccurrence(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMinOccurs() {
        return min;
    }

    public int getMaxOccurs() {
        return max;
    }
}

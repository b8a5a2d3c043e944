// Stand-in for the host engine's API: an xsl:copy-of of what the formula selects.
package com.tibco.xml.xdata.bind;

public class CopyOfBinding extends ControlBinding {
    public CopyOfBinding(BindingElementInfo info) {
        super(xsl("copy-of"));
    }

    /** The error of a copy whose source does not fit where it is copied to. */
    public static class BadCopyOf {
    }
}

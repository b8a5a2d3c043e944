// Stand-in for the host designer's API: the XSLT File shared resource; it holds a stylesheet's text.
package com.tibco.ui.xslteditor;

import com.tibco.ae.designerapi.AEResource;

public class XsltStylesheetSharedResource extends AEResource {
    public String getResourceType() {
        return "ae.shared.XsltStylesheetSharedResource";
    }

    /** The stylesheet's text (its "xslt" property). */
    public String getXslt() {
        return getValue("xslt");
    }
}

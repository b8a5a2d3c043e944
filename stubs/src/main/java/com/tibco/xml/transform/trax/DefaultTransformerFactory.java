// Stand-in for the host engine's API: the engine's own XSLT factory; here the Saxon HE factory.
package com.tibco.xml.transform.trax;

import net.sf.saxon.TransformerFactoryImpl;

public class DefaultTransformerFactory extends TransformerFactoryImpl {
    /** The engine's XPath extension functions are not offered to stylesheets. */
    public void setExternalFunctions(Object functionGroup) {
    }
}

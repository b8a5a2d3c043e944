// Stand-in for the host engine's API: the names of a WSDL document's elements, as the designer's WSDL resource reads them.
package com.tibco.ae.tools.palettes.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

public class Constants {
    public static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
    public static final ExpandedName WSDL_DEFINITIONS = ExpandedName.makeName(WSDL_NAMESPACE, "definitions");
    public static final ExpandedName WSDL_SERVICE = ExpandedName.makeName(WSDL_NAMESPACE, "service");
}

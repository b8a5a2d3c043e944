// Stand-in for the host engine's API: the DTD flavor of a schema.
package com.tibco.xml.schema.flavor;

public class DTDFlavor {
    public static final Object FLAVOR = "DTD";
}

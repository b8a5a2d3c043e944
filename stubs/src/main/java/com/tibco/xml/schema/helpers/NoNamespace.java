// Stand-in for the host engine's API: the empty namespace.
package com.tibco.xml.schema.helpers;

public class NoNamespace {
    public static final String URI = "";
}

// Stand-in for the host engine's API: an import of a document: the namespace imported and where from.
package com.tibco.xml.tns.parse;

public interface TnsImport {
    String getNamespaceURI();

    String getLocation();
}

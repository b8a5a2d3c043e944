// Stand-in for the host engine's API: the context a document is written in: its base URI.
package com.tibco.xml.tns.parse;

public interface TnsFlavorContext {
    String getBaseURI();
}

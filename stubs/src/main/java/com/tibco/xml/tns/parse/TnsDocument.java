// Stand-in for the host engine's API: a parsed schema document of the designer's namespace cache.
package com.tibco.xml.tns.parse;

public interface TnsDocument {
    void setLocation(String location);

    String getLocation();

    /** The one namespace part the document defines. */
    default TnsFragment getSingleFragment() {
        TnsDocument document = this;
        return () -> document;
    }
}

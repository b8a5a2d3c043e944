// Stand-in for the host engine's API: the designer's cache of schema documents by location.
package com.tibco.xml.tns.cache;

import com.tibco.xml.tns.parse.TnsDocument;

public interface TnsDocumentProvider {
    TnsDocument getDocument(String location);

    /** The locations of the documents the cache holds; none by default. */
    default java.util.Iterator getLocations() {
        return java.util.Collections.emptyIterator();
    }
}

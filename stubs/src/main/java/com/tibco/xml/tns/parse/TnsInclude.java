// Stand-in for the host engine's API: an include of a schema document in a cached namespace.
package com.tibco.xml.tns.parse;

public interface TnsInclude {
    /** The schemaLocation the include names, as written. */
    String getLocation();
}

// Stand-in for the host engine's API: registers reflectors.
package com.tibco.xml.conversion;

public interface XmlReflectorHandler {
    void addReflector(XmlReflector reflector);

    void removeReflector(XmlReflector reflector);
}

// Stand-in for the host engine's API: an atomic value that can't be cast to the asked type.
package com.tibco.xml.data.primitive;

public class XmlAtomicValueCastException extends Exception {
    public XmlAtomicValueCastException(String message) {
        super(message);
    }
}

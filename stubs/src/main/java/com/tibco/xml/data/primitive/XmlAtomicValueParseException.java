// Stand-in for the host engine's API: text that is not a value of the type it was read as.
package com.tibco.xml.data.primitive;

public class XmlAtomicValueParseException extends Exception {
    public XmlAtomicValueParseException(String message) {
        super(message);
    }
}

// Stand-in for the host engine's API: one atomic XML value.
package com.tibco.xml.data.primitive;

public interface XmlAtomicValue extends XmlTypedValue {
    String castAsString();

    byte[] castAsBase64Binary() throws XmlAtomicValueCastException;
}

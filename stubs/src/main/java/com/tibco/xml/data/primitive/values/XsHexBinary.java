// Stand-in for the host engine's API: an xs:hexBinary value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;

import java.util.HexFormat;

public class XsHexBinary implements XmlAtomicValue {
    private final byte[] bytes;

    public XsHexBinary(byte[] bytes) {
        this.bytes = bytes;
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }

    public byte[] castAsBase64Binary() {
        return bytes;
    }

    public byte[] castAsHexBinary() {
        return bytes;
    }

    public boolean isA(ExpandedName type) {
        return UT.HEX_BINARY.equals(type);
    }

    public String toString() {
        return castAsString();
    }
}

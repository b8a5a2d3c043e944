// Stand-in for the host engine's API: an xs:decimal number, kept as its decimal value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

import java.math.BigDecimal;

public class XsNumber implements XmlAtomicValue {
    private final BigDecimal value;

    public XsNumber(BigDecimal value) {
        this.value = value;
    }

    /** The number of that decimal text. */
    public static XsNumber parseNumber(String text) throws XmlAtomicValueParseException {
        try {
            return new XsNumber(new BigDecimal(text.trim()));
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException("not a number: " + text);
        }
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return value.toPlainString();
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + value);
    }
}

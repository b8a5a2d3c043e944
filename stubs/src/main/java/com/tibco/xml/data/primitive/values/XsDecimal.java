// Stand-in for the host engine's API: an xs:decimal value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

import java.math.BigDecimal;

public class XsDecimal implements XmlAtomicValue {
    private final BigDecimal value;

    public XsDecimal(double value) {
        this.value = BigDecimal.valueOf(value);
    }

    public XsDecimal(String value) {
        this.value = new BigDecimal(value.trim());
    }

    public XsDecimal(BigDecimal value) {
        this.value = value;
    }

    public static XsDecimal compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        try {
            return new XsDecimal(new BigDecimal(text.trim()));
        } catch (RuntimeException e) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not a decimal: " + text);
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

    public String toString() {
        return castAsString();
    }
}

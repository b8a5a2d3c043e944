// Stand-in for the host engine's API: an xs:dateTime value, an instant with its offset from GMT.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class XsDateTime implements XmlAtomicValue {
    private final long millis;
    private final int offsetMinutes;

    public XsDateTime(long millis, int offsetMinutes) {
        this.millis = millis;
        this.offsetMinutes = offsetMinutes;
    }

    /** Reads the lexical form; without a zone the time is taken as GMT. */
    public static XsDateTime parse(String text) {
        OffsetDateTime t = text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$")
                ? OffsetDateTime.parse(text) : OffsetDateTime.parse(text + "Z");
        return new XsDateTime(t.toInstant().toEpochMilli(), t.getOffset().getTotalSeconds() / 60);
    }

    public Long getTimeSinceEpoch() {
        return millis;
    }

    /** Minutes east of GMT. */
    public int getGmtOffset() {
        return offsetMinutes;
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.ofTotalSeconds(offsetMinutes * 60))
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + castAsString());
    }
}

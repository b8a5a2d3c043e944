// Stand-in for the host engine's API: an xs:time value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsTime implements XmlAtomicValue {
    private final String lexical;

    private XsTime(String lexical) {
        this.lexical = lexical;
    }

    /** The time of day of the instant (milliseconds) in that zone, with the zone's offset. */
    public XsTime(java.math.BigDecimal millis, java.util.TimeZone zone) {
        this(java.time.Instant.ofEpochMilli(millis.longValue()).atOffset(java.time.ZoneOffset.ofTotalSeconds(zone.getOffset(millis.longValue()) / 1000))
                .toOffsetTime().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss.SSSXXX")));
    }

    private java.time.OffsetTime fields() {
        return getTimeZone() != null ? java.time.OffsetTime.parse(lexical) : java.time.LocalTime.parse(lexical).atOffset(java.time.ZoneOffset.UTC);
    }

    /** The zone of a time that has one (its offset), else null. */
    public java.util.TimeZone getTimeZone() {
        return lexical.matches(".*(Z|[+-]\\d\\d:\\d\\d)$") ? java.util.TimeZone.getTimeZone(java.time.OffsetTime.parse(lexical).getOffset()) : null;
    }

    /** Milliseconds since 1970-01-01T00:00 GMT of that time on 1970-01-01 (without a zone: GMT). */
    public Long getTime() {
        return fields().atDate(java.time.LocalDate.of(1970, 1, 1)).toInstant().toEpochMilli();
    }

    public int getHourOfDay() {
        return fields().getHour();
    }

    public int getMinutes() {
        return fields().getMinute();
    }

    public java.math.BigDecimal getSeconds() {
        return java.math.BigDecimal.valueOf(fields().getSecond() * 1000L + fields().getNano() / 1000000, 3);
    }

    /** Reads hh:mm:ss[.fff][zone]. */
    public static XsTime compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        String s = text.trim();
        if (!s.matches("\\d\\d:\\d\\d:\\d\\d(\\.\\d+)?(Z|[+-]\\d\\d:\\d\\d)?")) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not a time: " + text);
        }
        return new XsTime(s);
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return lexical;
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + lexical);
    }

    public String toString() {
        return lexical;
    }
}

// Stand-in for the host engine's API: an xs:dateTime value, an instant with its offset from GMT (none when the text gave no zone).
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class XsDateTime implements XmlAtomicValue {
    private final long millis;
    private final Integer offsetMinutes;

    public XsDateTime(long millis, int offsetMinutes) {
        this(millis, Integer.valueOf(offsetMinutes));
    }

    /** The fields as they stand, with no zone (read as GMT). */
    public XsDateTime(int year, int month, int day, int hour, int minute, BigDecimal second) {
        this(java.time.LocalDateTime.of(year, month, day, hour, minute, second.intValue(),
                second.remainder(BigDecimal.ONE).movePointRight(9).intValue()).toInstant(ZoneOffset.UTC).toEpochMilli(), (Integer) null);
    }

    /** The instant with that offset from GMT. */
    public XsDateTime(long millis, XsDayTimeDuration offset) {
        this(millis, Integer.valueOf(offset.getTotalMinutes()));
    }

    /** The instant (milliseconds) with that zone's offset there. */
    public XsDateTime(BigDecimal millis, java.util.TimeZone zone) {
        this(millis.longValue(), Integer.valueOf(zone.getOffset(millis.longValue()) / 60000));
    }

    public XsDateTime(java.util.Date date, XsDayTimeDuration offset) {
        this(date.getTime(), offset);
    }

    private XsDateTime(long millis, Integer offsetMinutes) {
        this.millis = millis;
        this.offsetMinutes = offsetMinutes;
    }

    /** As parse; a text that is no dateTime fails with the parse exception. */
    public static XsDateTime compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        try {
            return parse(text.trim());
        } catch (RuntimeException e) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not dateTime: " + text);
        }
    }

    /** Reads the lexical form; without a zone the fields are taken as GMT and the value has no offset. */
    public static XsDateTime parse(String text) {
        boolean zoned = text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$");
        OffsetDateTime t = zoned ? OffsetDateTime.parse(text) : OffsetDateTime.parse(text + "Z");
        return new XsDateTime(t.toInstant().toEpochMilli(), zoned ? Integer.valueOf(t.getOffset().getTotalSeconds() / 60) : null);
    }

    public Long getTimeSinceEpoch() {
        return millis;
    }

    /** The instant, in milliseconds since the epoch. */
    public XsDayTimeDuration getTimeSpanSinceEpoch() {
        return XsDayTimeDuration.ofMillis(millis);
    }

    public Long getTime() {
        return millis;
    }

    /** Minutes east of GMT; null when the value has no zone. */
    public Integer getGmtOffset() {
        return offsetMinutes;
    }

    private OffsetDateTime fields() {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.ofTotalSeconds((offsetMinutes == null ? 0 : offsetMinutes) * 60));
    }

    public int getYear() {
        return fields().getYear();
    }

    public int getMonth() {
        return fields().getMonthValue();
    }

    public int getDayOfMonth() {
        return fields().getDayOfMonth();
    }

    public int getHourOfDay() {
        return fields().getHour();
    }

    public int getMinutes() {
        return fields().getMinute();
    }

    /** The seconds with their fraction. */
    public BigDecimal getSeconds() {
        return BigDecimal.valueOf(fields().getSecond() * 1000L + fields().getNano() / 1000000, 3);
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return fields().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + castAsString());
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}

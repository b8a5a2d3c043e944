// Stand-in for the host engine's API: an xs:date value (year, month 1-12, day).
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsDate implements XmlAtomicValue {
    private final int year;
    private final int month;
    private final int day;
    /** Set when made from an instant: that instant and its zone's offset in minutes. */
    private Long time;
    private Integer offsetMinutes;

    public XsDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The date of the instant in that zone, with the zone's offset. */
    public XsDate(long millis, java.util.TimeZone zone) {
        this(millis, zone.getOffset(millis) / 60000);
    }

    public XsDate(long millis, XsDayTimeDuration offset) {
        this(millis, offset.getTotalMinutes());
    }

    private XsDate(long millis, int offsetMinutes) {
        java.time.LocalDate d = java.time.Instant.ofEpochMilli(millis).atOffset(java.time.ZoneOffset.ofTotalSeconds(offsetMinutes * 60)).toLocalDate();
        this.year = d.getYear();
        this.month = d.getMonthValue();
        this.day = d.getDayOfMonth();
        this.time = millis;
        this.offsetMinutes = offsetMinutes;
    }

    /** The instant it was made from; else the date's midnight GMT. */
    public Long getTime() {
        return time != null ? time : java.time.LocalDate.of(year, month, day).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Minutes east of GMT; null when the date has no zone. */
    public Integer getGmtOffset() {
        return offsetMinutes;
    }

    /** Reads yyyy-mm-dd (a zone after it is not kept). */
    public static XsDate compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(text.trim().substring(0, 10));
            return new XsDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        } catch (RuntimeException e) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not a date: " + text);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + castAsString());
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}

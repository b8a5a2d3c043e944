// Stand-in for the host engine's API: the adapter SDK's date-time text conversions.
package com.tibco.sdk.tools;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DateTimeParser {
    /** The date-time of an ISO 8601 text (a zone-less one in the local zone). */
    public static Date parseDateTime(String text) throws java.text.ParseException {
        String s = text.trim();
        try {
            return Date.from(OffsetDateTime.parse(s).toInstant());
        } catch (RuntimeException e) {
            try {
                return Date.from(java.time.LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
            } catch (RuntimeException e2) {
                throw new java.text.ParseException("not a date-time: " + text, 0);
            }
        }
    }

    /** The time of day of an ISO 8601 text (hh:mm:ss[.fff]), on the epoch's day. */
    public static Date parseTime(String text) throws com.tibco.sdk.MException {
        try {
            java.time.LocalTime t = java.time.LocalTime.parse(text.replace("\0", "").trim());
            return Date.from(t.atDate(java.time.LocalDate.of(1970, 1, 1)).atZone(ZoneId.systemDefault()).toInstant());
        } catch (RuntimeException e) {
            throw new com.tibco.sdk.MException("not a time: " + text);
        }
    }

    /** The day of an ISO 8601 date text (yyyy-mm-dd). */
    public static Date parseDate(String text) throws com.tibco.sdk.MException {
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(text.replace("\0", "").trim().substring(0, 10));
            return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (RuntimeException e) {
            throw new com.tibco.sdk.MException("not a date: " + text);
        }
    }

    /** The xs:dateTime text of the date, in the local zone with its offset. */
    public static String toDateTimeString(Date date) {
        return OffsetDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}

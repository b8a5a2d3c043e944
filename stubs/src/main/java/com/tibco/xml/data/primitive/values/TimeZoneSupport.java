// Stand-in for the host engine's API: time zones from GMT offsets.
package com.tibco.xml.data.primitive.values;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneSupport {
    /** A fixed zone that many minutes east of GMT; GMT for a value without an offset (null). */
    public static TimeZone getTimeZone(Integer offsetMinutes) {
        int m = offsetMinutes == null ? 0 : offsetMinutes;
        return new SimpleTimeZone(m * 60000, String.format("GMT%+03d:%02d", m / 60, Math.abs(m % 60)));
    }

    /** The zone's offset from GMT at that date. */
    public static XsDayTimeDuration getDayTimeDuration(TimeZone zone, java.util.Date date) {
        return new XsDayTimeDuration(zone.getOffset(date.getTime()) / 60000);
    }
}

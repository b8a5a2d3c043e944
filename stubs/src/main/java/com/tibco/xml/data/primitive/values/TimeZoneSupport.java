// Stand-in for the host engine's API: time zones from GMT offsets.
package com.tibco.xml.data.primitive.values;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneSupport {
    /** A fixed zone that many minutes east of GMT. */
    public static TimeZone getTimeZone(int offsetMinutes) {
        return new SimpleTimeZone(offsetMinutes * 60000, String.format("GMT%+03d:%02d", offsetMinutes / 60, Math.abs(offsetMinutes % 60)));
    }
}

// Stand-in for the host engine's API: an xs:dayTimeDuration, here a time zone's offset from GMT.
package com.tibco.xml.data.primitive.values;

public class XsDayTimeDuration {
    private final int minutes;

    public XsDayTimeDuration(int minutes) {
        this.minutes = minutes;
    }

    /** A span of that many milliseconds (its minutes rounded down). */
    public static XsDayTimeDuration ofMillis(long millis) {
        XsDayTimeDuration d = new XsDayTimeDuration((int) (millis / 60000));
        d.millis = millis;
        return d;
    }

    private Long millis;

    /** The span in milliseconds. */
    public long getTotalMilliSecondsAsLong() {
        return millis != null ? millis : getTotalMinutes() * 60000L;
    }

    /** The length in minutes (east of GMT for an offset). */
    public int getTotalMinutes() {
        return minutes;
    }
}

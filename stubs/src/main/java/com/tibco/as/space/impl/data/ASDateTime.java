// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.impl.data;

import com.tibco.as.space.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

public class ASDateTime implements DateTime {
    private final long millis;

    public ASDateTime(long millis) {
        this.millis = millis;
    }

    public Calendar getTime() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        return c;
    }

    public boolean equals(Object o) {
        return o instanceof ASDateTime && ((ASDateTime) o).millis == millis;
    }

    public int hashCode() {
        return Long.hashCode(millis);
    }

    public String toString() {
        return String.valueOf(millis);
    }
}

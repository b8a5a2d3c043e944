// Stand-in for the host engine's API: a span of time (days, seconds, and a fraction of a second).
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;

public class TimeSpan {
    public static final TimeSpan ZERO = new TimeSpan(0L, 0, BigDecimal.ZERO);

    private final long days;
    private final int seconds;
    private final BigDecimal fraction;

    private TimeSpan(long days, int seconds, BigDecimal fraction) {
        this.days = days;
        this.seconds = seconds;
        this.fraction = fraction;
    }

    public static TimeSpan create(long days, int seconds, BigDecimal fraction) {
        return new TimeSpan(days, seconds, fraction);
    }

    public long getTotalMilliSecondsAsLong() {
        return (days * 86400L + seconds) * 1000L + fraction.movePointRight(3).longValue();
    }
}

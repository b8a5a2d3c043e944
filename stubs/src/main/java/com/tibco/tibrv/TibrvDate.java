// Stand-in for the host's Rendezvous API: a date-time field value.
package com.tibco.tibrv;

import java.io.Serializable;
import java.util.Date;

public class TibrvDate implements Serializable {
    private final long time;

    public TibrvDate(Date date) {
        this.time = date.getTime();
    }

    public TibrvDate(long millis) {
        this.time = millis;
    }

    public Date getAsDate() {
        return new Date(time);
    }

    public String toString() {
        return getAsDate().toInstant().toString();
    }
}

// Stand-in for the host engine's API: makes calendar values from Java dates.
package com.tibco.xml.data.primitive.values;

import java.util.Date;
import java.util.TimeZone;

public class XsGregorianSupport {
    public static XsDateTime createDateTime(Date date, TimeZone zone) {
        TimeZone z = zone == null ? TimeZone.getDefault() : zone;
        return new XsDateTime(date.getTime(), z.getOffset(date.getTime()) / 60000);
    }
}

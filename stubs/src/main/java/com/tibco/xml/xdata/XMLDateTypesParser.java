// Stand-in for the host engine's API: writes dates in XML Schema lexical form.
package com.tibco.xml.xdata;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class XMLDateTypesParser {
    /** xs:dateTime with milliseconds and the zone's offset, e.g. 2026-12-12T14:08:38.123+00:00. */
    public static String formatAsDateTime(Date date, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        f.setTimeZone(zone);
        return f.format(date);
    }
}

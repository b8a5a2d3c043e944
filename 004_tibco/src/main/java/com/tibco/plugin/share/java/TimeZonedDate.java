/*
 * A java.util.Date that also carries a TimeZone, set by the constructor and changeable later
 * without moving the stored instant.
 */
package com.tibco.plugin.share.java;

import java.util.Date;
import java.util.TimeZone;

public class TimeZonedDate extends Date {

	public TimeZonedDate(long time, TimeZone timeZone) {
		super(time);
		m_timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return m_timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		m_timeZone = timeZone;
	}

	private TimeZone m_timeZone;
}

/*
 * Date callback a calendar popup uses to read and set its opener.
 */
package com.tibco.plugin.timer.calendar;

import java.util.Date;

public interface ITimeTuner {

	public void setDate(Date t);
	public Date getDate();

}

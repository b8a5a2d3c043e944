/*
 * Wraps an ActivityException in an IOException so it can pass through methods whose signatures
 * allow IOException; getActivityException reads the wrapped exception back.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.ActivityException;

import java.io.IOException;

public class ActivityExceptionWrapper extends IOException
{
	protected ActivityException activityException;


	public ActivityException getActivityException()
	{
		return activityException;
	}

	public ActivityExceptionWrapper(
			ActivityException activityException)
	{
		this.activityException = activityException;
	}

	public ActivityExceptionWrapper(
			String message,
			ActivityException activityException)
	{
		super(message);
		this.activityException = activityException;
	}


}

package com.tibco.plugin.ax.bc;

/**
 * Endpoint information of a B2B message type: the neutral subject its destination is named by.
 */
public class B2BaeInfo
{
	/**
	 * Read by the consumer's preinit() as the name of its destination.
	 */
	private final String mNeutralSubject;

	public B2BaeInfo(String neutralSubject)
	{
		mNeutralSubject = neutralSubject;
	}

	public String getNeutralSubject()
	{
		return mNeutralSubject;
	}
}

/*
 * Minimal MApp subclass that passes its constructor arguments to the SDK base class and does
 * nothing in its initialization and termination hooks.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.sdk.MApp;
import com.tibco.sdk.MAppProperties;
import com.tibco.sdk.MException;

class ThinApp extends MApp
{
	public ThinApp(MAppProperties mappproperties, int i)
	{
		super(mappproperties, i);
	}

	public ThinApp(MAppProperties mappproperties)
	{
		super(mappproperties);
	}

	protected void onInitialization()
		throws MException
	{
	}

	protected void onTermination()
		throws MException
	{
	}
}

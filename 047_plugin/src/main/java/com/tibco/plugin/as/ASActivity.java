/*
 * Base activity: init runs the parent setup and then starts the HawkLogMonitor when Log reports
 * hawk logging as enabled. destroy does nothing here, and subclasses may override it.
 */
package com.tibco.plugin.as;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.helper.HawkLogMonitor;
import com.tibco.plugin.helper.Log;

/**
 * 
 * Base activity
 * Provides generic common functionality to all activities
 * e.g. hawklogging support
 * 
 *
 */
public class ASActivity extends  Activity {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
		if (Log.ishawkLogginEnable()) {
			HawkLogMonitor.startMonitor();
		}
	}
	
	public void destroy() throws Exception {
		
	}

}

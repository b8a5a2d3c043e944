/*
 * Wraps an ActivityLogger so that each level method passes a BundleMessage and its parameters on
 * only when the wrapped logger reports that level as enabled.
 */
package com.tibco.bw.palette.linkedin.runtime.util;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;

public class LinkedInPluginLogger {
	private ActivityLogger logger;
	
	/**
	 * The logger must not be null, because every method calls it without checking.
	 */
	public LinkedInPluginLogger(ActivityLogger _logger){
		this.logger = _logger;		
	}
	
	
	
	public void trace(BundleMessage msg, Object... params){
		if(logger.isTraceEnabled()){
			logger.trace(msg, params);
		}
	}
	
	public void debug(BundleMessage msg, Object... params){
		if(logger.isDebugEnabled()){
			logger.debug(msg, params);
		}
	}

	public void info(BundleMessage msg, Object... params){
		if(logger.isInfoEnabled()){
			logger.info(msg, params);
		}
	}
	
	public void warn(BundleMessage msg, Object... params){
		if(logger.isWarnEnabled()){
			logger.warn(msg, params);
		}
	}
	public void error(BundleMessage msg, Object... params){
		if(logger.isErrorEnabled()){
			logger.error(msg, params);
		}
	}

}

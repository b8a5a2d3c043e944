/*
 * Adapts the CommonLogger interface to a BW ActivityLogger. trace turns its message code into a
 * bundle key, looks up the localized message and its role, and logs at the level that role names,
 * passing objs as the message arguments.
 */
package com.tibco.bw.palette.webhdfs.runtime.log;

import com.tibco.bw.palette.webhdfs.runtime.CommonUtils;
import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSMessageBundle;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.logging.CommonLogger;

public class HDFSLogger implements CommonLogger {
	private ActivityLogger activityLogger = null;
	public HDFSLogger(ActivityLogger activityLogger){
		this.activityLogger=activityLogger;
	}
	@Override
	public void trace(String s, String... objs) {
		// The incoming code becomes the key used for both the message lookup and the role lookup
		// below.
		String key=CommonUtils.getBW6ErrorCode(s);
		BundleMessage bundleMessage= HDFSMessageBundle.getBundleMessage(key);
		// A missing message fails the call even when no activity logger is set, because this check
		// runs first.
		if(bundleMessage==null){
			throw new RuntimeException("no bundleMessage found for "+key);
		}
		String role="";
		// Any failure while reading the role is ignored, which leaves role empty so the message
		// falls back to debug.
		try{
			role= HDFSMessageBundle.getRole(key);
		}catch(Exception e){
			
		}
		// With no activity logger nothing is written, but the lookups above still run.
		if(activityLogger!=null){
			if(Utils.isEmpty(role)){
				//consider the key is not found from properties file.
				activityLogger.debug(bundleMessage, (Object[])objs);
			}else if("infoRole".equals(role)){
				activityLogger.info(bundleMessage,(Object[]) objs);
			}else if("errorRole".equals(role)){
				activityLogger.error(bundleMessage,(Object[]) objs);
			}else if("warnRole".equals(role)){
				activityLogger.warn(bundleMessage,(Object[]) objs);
			}else if("debugRole".equals(role)){
				activityLogger.debug(bundleMessage,(Object[]) objs);
			}else{
				// Any role other than the four known names fails the call.
				throw new RuntimeException("No related role for " + key);
			}
		}

	}
	@Override
	public boolean isDebugEnabled() {
		return activityLogger.isDebugEnabled();
	}
}

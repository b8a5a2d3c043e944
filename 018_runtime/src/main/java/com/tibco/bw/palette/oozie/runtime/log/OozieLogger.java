/*
 * Bridges the shared Hadoop CommonLogger interface to a BW ActivityLogger, so code that logs with
 * prefixed codes writes to the activity log. trace strips the prefix to get a bundle key, then
 * looks up both the message and its role in RuntimeMessageBundle. The role picks the log level. A
 * key with no bundle message, or a role that no branch recognizes, raises a RuntimeException.
 */
package com.tibco.bw.palette.oozie.runtime.log;

import com.tibco.bw.palette.oozie.runtime.RuntimeMessageBundle;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.logging.CommonLogger;

public class OozieLogger implements CommonLogger{
	 
	 private ActivityLogger activityLogger;
	 
	 public OozieLogger(ActivityLogger activityLogger) {
		 this.activityLogger = activityLogger;
	 }

	@Override 
	public void trace(String code, String... params) {
		// Codes arrive with the "BW-OOZIE-" prefix, so "BW-OOZIE-100" becomes "100", the key used
		// by both lookups below.
		String errorCode = getBW6ErrorCode(code);
		
		BundleMessage bundleMessage = RuntimeMessageBundle.getBundleMessage(errorCode);
		if (bundleMessage == null) {
            throw new RuntimeException("no bundleMessage found for " + errorCode);
        }
		String role = "";
        try { 
            role = RuntimeMessageBundle.getRole(errorCode);
        } catch (Exception e) {
        	// no role found: the message is logged at debug level
        }
        // Without a logger the message is discarded, although a missing bundle message has already
        // thrown above.
        if (activityLogger != null) {
        	// An empty role falls back to debug, each known role string maps to one level, and any
        	// other value throws rather than being dropped.
        	if (Utils.isEmpty(role)) {
                activityLogger.debug(bundleMessage, params);
            } else if("infoRole".equals(role)) {
                activityLogger.info(bundleMessage, params);
            } else if ("errorRole".equals(role)) {
                activityLogger.error(bundleMessage, params);
            } else if ("warnRole".equals(role)) {
                activityLogger.warn(bundleMessage, params);
            } else if ("debugRole".equals(role)) {
                activityLogger.debug(bundleMessage, params);
            } else {
                throw new RuntimeException("No related role for " + errorCode);
            }
        }
	}
	
	@Override
	public boolean isDebugEnabled() {
		return activityLogger.isDebugEnabled();
	}
	
	/**
     * get bw6 errorCode's number
     */
    public static String getBW6ErrorCode (String bw5Code){
        // Returns the text after the first "BW-OOZIE-" up to any next occurrence. Input without
        // that prefix gives a one-element array, so index 1 throws ArrayIndexOutOfBoundsException.
        String bw6ErrorCode = bw5Code.split("BW-OOZIE-")[1];
        return bw6ErrorCode;
    }
}

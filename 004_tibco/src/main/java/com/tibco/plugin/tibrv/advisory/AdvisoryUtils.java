/*
 * Keeps one AdvisoryListener per Rendezvous transport, keyed by the description of the transport
 * beneath any certified or queue wrapper. addListener reads three system properties to decide
 * which advisory classes to log. It creates nothing when all three are off or when a listener
 * already exists for the key. removeListener stops the listener for a transport and drops it from
 * the map. The map and the advisoryEnabled flag are static, so every caller shares them.
 */
package com.tibco.plugin.tibrv.advisory;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.util.HashMap;

public class AdvisoryUtils {
    // Thses constants are to be used for advisory message's trace level
	final static String traceKeyPrefix = "Trace.RV.Advisory.";
    final static String errorTraceProperty = traceKeyPrefix + "Error";
    final static String warnTraceProperty = traceKeyPrefix + "Warn";
    final static String infoTraceProperty = traceKeyPrefix + "Info";
    /**
     * Overwritten by each addListener call; while it is false, removeListener returns at once.
     */
    static boolean advisoryEnabled = true;
    public final static String ADV_RV_SUBJECT = "_RV.>";
    /**
     * Maps transport description strings to their AdvisoryListener instances.
     */
    public static HashMap listeners = new HashMap();

    public static void addListener(TibrvTransport transport, EngineContext engineContext) {
    	addListener(transport, engineContext, ADV_RV_SUBJECT);
    }

    public static void addListener(TibrvTransport transport, EngineContext engineContext, String subject) {

    	String errorTraceConfig = System.getProperty(errorTraceProperty);
    	String warnTraceConfig = System.getProperty(warnTraceProperty);
    	String infoTraceConfig = System.getProperty(infoTraceProperty);

    	// Errors and warnings default to on and info to off. Only the string false, in any case,
    	// turns errors or warnings off, and only true turns info on; for example,
    	// Trace.RV.Advisory.Warn=no leaves warnings on.
    	boolean logErrors = true;
    	boolean logWarnings = true;
    	boolean logInfo = false;

    	if (errorTraceConfig != null && errorTraceConfig.equalsIgnoreCase("false")) {
    		logErrors = false;
    	}
    	if (warnTraceConfig != null && warnTraceConfig.equalsIgnoreCase("false")) {
    		logWarnings = false;
    	}
    	if (infoTraceConfig != null && infoTraceConfig.equalsIgnoreCase("true")) {
    		logInfo = true;
    	}

    	advisoryEnabled = logErrors || logWarnings || logInfo;

    	// Advisory listener disabled
    	if (!advisoryEnabled) return;

    	// A certified or queue transport resolves to the same key as the transport beneath it, so
    	// only one listener is created for that transport.
    	String key = getKey(transport);

    	// Advisory listener added
    	if (listeners.containsKey(key)) return;

        if(transport != null) {
    	  listeners.put(key, new AdvisoryListener(transport, engineContext, subject, logErrors, logWarnings, logInfo));
        }
    }

    /**
     * Unwraps certified and queue transports to their TibrvRvdTransport and returns its
     * description as the map key. Any other transport is cast directly, so it must be an rvd
     * transport.
     */
    public static String getKey(TibrvTransport transport) {
        TibrvRvdTransport rvdTransport = null;
       	if (transport instanceof TibrvRvdTransport) {
            rvdTransport = (TibrvRvdTransport)transport;
        } else if (transport instanceof TibrvCmTransport) {
            rvdTransport = ((TibrvCmTransport)transport).getTransport();
        } else if (transport instanceof TibrvCmQueueTransport) {
            rvdTransport = ((TibrvCmQueueTransport)transport).getTransport();
        } else {
        	rvdTransport = (TibrvRvdTransport)transport;
        }

    	return rvdTransport.getDescription();
    }

    /**
     * Does nothing when the most recent addListener disabled advisories, or when no listener is
     * registered under the transport's key.
     */
    public static void removeListener(TibrvTransport transport) {
        // Advisory listener disabled
    	if (!advisoryEnabled) return;

    	String key = getKey(transport);
    	AdvisoryListener l = (AdvisoryListener) listeners.get(key);

    	// Advisory listener removed
    	if (l == null) return;
    	// The listener is stopped before it is removed, so its dispatch thread, queue and
    	// Rendezvous listener are released.
    	l.stopListener();
    	listeners.remove(key);
    }
}

/*
 * Logs plugin messages by code. Texts come from the message bundle registered when the class
 * loads, and trace output goes to the trace object for the code's role. Debug output is sent only
 * when the engine properties are loaded and the plugin debug property is "true".
 */
package com.tibco.plugin.mongodb.util;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.mongodb.MessageCodes;
import com.tibco.sdk.MMessageBundle;
import com.tibco.share.util.Trace;

import java.util.Date;

public abstract class LogUtil extends MessageCodes {

    static {
        // Runs once at class load, so codes resolve through the BW-MONGODB bundle before any
        // method here looks them up.
        MMessageBundle.addResourceBundle( "BW-MONGODB", MessageCodes.class.getName() );
    }

    public static void trace(String code, String[] params) {
        String role = MMessageBundle.getRole(code);
        Trace tracer = Trace.lookupTraceObject(role);
        // With no trace object for the code's role, a warning goes to stderr and the timestamped
        // message goes to stdout, with no on/off check.
        if (tracer == null) {
            String warningMsg = "!- WARNING  -! TraceObject can not be loaded for " + code;
            System.err.println(warningMsg);
            String timeStr = new Date().toString();
            String msg = timeStr + " - " + code + " - " + getMessage(code,params);
            System.out.println(msg);
        } else if (tracer.isOn()) {
            String category = MMessageBundle.getCategory(code);
            String message = MMessageBundle.getMessage(code,params);
            tracer.trace(code,role,category,message);
        }
    }

    public  static boolean isDebugOpen() {
        // Before the engine properties exist, debug is reported off without reading the plugin
        // property.
        if (Engine.props == null) {
            return false;
        }
        return "true".equalsIgnoreCase(PluginProperties.getProperty("com.tibco.plugin.mongodb.debug"));
    }

    public static void debug(String code, String[] params) {
        if (isDebugOpen()) {
            trace(code,params);
        }
    }

    public static String getMessage(String code, String[] params) {
        return MMessageBundle.getMessage(code,params);
    }

}

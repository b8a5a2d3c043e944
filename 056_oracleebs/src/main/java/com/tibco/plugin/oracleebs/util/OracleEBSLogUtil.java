package com.tibco.plugin.oracleebs.util;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.oracleebs.MessageCode;
import com.tibco.sdk.MMessageBundle;
import com.tibco.share.util.Trace;

import java.util.Date;

/**
* Log Util
*/
public class OracleEBSLogUtil {

     static {
            // Registers the bundle once, when the class is loaded, so message codes with this
            // prefix can be looked up.
            MMessageBundle.addResourceBundle("BW-ORACLEEBS", MessageCode.class.getName());
     }

     /**
      * trace message
      * @param code -- message code in the message bundle
      * @param params -- message arguments
      */
     @SuppressWarnings("static-access")
     public static void trace(String code, String... params) {
            //Get Message Role
            String role = MMessageBundle.getRole(code);
            Trace tracer = Trace.lookupTraceObject(role);

            // Without a tracer for the role, the message is always written to stdout, with no on
            // or off check.
            if (tracer == null) {
                    String timeStr = new Date().toString();
                    String msg = new StringBuilder(timeStr).append(" - "+ code).
                            append(" - ").append(getMessage(code, params)).toString();
                    System.out.println(msg);
            } else {
           //if tracer is not on ,then do nothing
                    if (!tracer.isOn()) {
                            return;
                    }

                    String category = MMessageBundle.getCategory(code);

                    tracer.trace(code, role, category, MMessageBundle.getMessage(code, params));
           }
    }

     /**
      * get the message by error code and arguments
      * @param code -- Error Code
      * @param params -- arguments
      * @return message
      */
     @SuppressWarnings("static-access")
     public static String getMessage(String code, String[] params) {
            return MMessageBundle.getMessage(code, params);
     }

    /**
     * whether need debug
     * @return boolean value whether to trace one debug info
     */
    public static boolean isDebugOpen() {
           // Outside a running engine there are no properties, so debug output stays off.
           if (Engine.props == null) {
                   return false;
          }
           return "true".equalsIgnoreCase(PluginProperties.getProperty("com.tibco.plugin.oracleebs.debug"));
    }

    /**
     * put out one debug info
     * @param code -- message code
     * @param params -- message arguments
     */
     @SuppressWarnings("static-access")
    public static void debug(String code, String... params) {
          if (isDebugOpen()) {
                  trace(code, params);
          }
    }
}

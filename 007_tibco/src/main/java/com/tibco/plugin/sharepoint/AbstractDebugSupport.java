/*
 * Routes plugin log messages, identified by MessageCode keys, to the trace object registered for
 * each code's role, or to standard output when no trace object exists. The static block registers
 * the message bundle when the class loads, before any lookup. isDebug decides whether debug-role
 * codes are printed, using a system property first and the engine's plugin properties second.
 * Subclasses such as LogUtil add shorter wrappers over the trace methods.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.sdk.MMessageBundle;
import com.tibco.share.util.Trace;

import java.util.Date;

public abstract class AbstractDebugSupport implements MessageCode {

    public static boolean forceDebug = true;

    static {
        // Runs once when the class loads, so every later getRole, getCategory or getMessage call
        // can find the codes.
        MMessageBundle.addResourceBundle("BW-SharePoint", MessageCode.class.getName());
    }

    public static boolean isDebug() {
        // The system property is checked first and wins, so debug output can be forced even when
        // no engine properties are loaded.
        if ("true".equalsIgnoreCase(System.getProperty("com.tibco.plugin.SharePoint.forceDebug"))) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }

        // With no engine properties loaded, PluginProperties is not consulted and debug output
        // stays off.
        if (Engine.props == null) {
            return false;
        }

        return "true".equalsIgnoreCase(PluginProperties.getProperty("com.tibco.plugin.sharepoint.debug")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static void debug(String param) {
        if (isDebug()) {
            trace(COMMON_DEBUG_CODE, param);
        }
    }

    public static void trace(String code, Throwable exception, String... params) {
        // The message is traced first, then the stack trace goes to the same role's tracer, or to
        // stderr if no tracer exists; a switched-off tracer prints neither.
        trace(code, params);
        if (exception != null) {
            String role = MMessageBundle.getRole(code);
            Trace tracer = Trace.lookupTraceObject(role);
            if (tracer == null) {
                exception.printStackTrace();
            } else if (tracer.isOn()) {
                tracer.printStackTrace(exception);
            }
        }
    }

    public static void trace(String code, String... params) {

        String role = MMessageBundle.getRole(code);

        boolean debugEnabled = isDebug();

        // Only codes whose bundle role is "debugRole" are filtered here; codes with any other role
        // pass this check whether or not debug is on.
        if ("debugRole".equals(role) && !debugEnabled) {
            return;
        }

        Trace tracer = Trace.lookupTraceObject(role);

        // With no tracer, the line printed looks like "<date> - BW-SharePoint-130000 <role> -
        // <message text>".
        if (tracer == null) {
            String timeStr = new Date().toString();
            String msg = new StringBuilder(timeStr).append(" - " + code) //$NON-NLS-1$ //$NON-NLS-2$
                    .append(" " + role).append(" - ") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(getMessage(code, params)).toString();
            System.out.println(msg);
            return;
        }

        // A tracer that exists but is switched off drops the message without any output.
        if (tracer.isOn()) {
            String category = MMessageBundle.getCategory(code);
            String message = MMessageBundle.getMessage(code, params);
            tracer.trace(code, role, category, message);
        }
    }

    public static String getMessage(String code, String[] params) {
        return MMessageBundle.getMessage(code, params);
    }
}
